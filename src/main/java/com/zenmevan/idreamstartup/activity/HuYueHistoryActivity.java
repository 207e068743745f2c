/*
 * Shows the user's meeting-room reservation history. On initData, and on each RefreshEvent whose
 * refresh flag is set, post sends a form request with the token and a fixed page. It parses the
 * JSON with Gson on OkHttp's worker thread and, on code 0, passes the meeting list to dealList on
 * the UI thread. dealList refills the shared list field and gives it to YuYueRvAdapter, which
 * draws each entry as a read-only row. initView must have created and attached the adapter before
 * any response arrives, because dealList writes to it.
 */
package com.zenmevan.idreamstartup.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.zenmevan.idreamstartup.R;
import com.zenmevan.idreamstartup.common.BaseActivity;
import com.zenmevan.idreamstartup.entity.MyYuYueBean;
import com.zenmevan.idreamstartup.event.RefreshEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HuYueHistoryActivity extends BaseActivity {
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.rv_history)
    RecyclerView rvHistory;
    private YuYueRvAdapter yuYueRvAdapter;
    /**
     * Backing list given to the adapter; dealList empties and refills it on the UI thread for each
     * successful response.
     */
    List<MyYuYueBean.DataBean.MeetingdataBean> list = new ArrayList<>();

    /**
     * POSTING delivers the event on the thread that posted it, which is enough because post only
     * enqueues the call and never blocks. An event whose isRefresh() is false is ignored.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(RefreshEvent refreshEvent) {
        if (refreshEvent.isRefresh()) {
            post("https://api.example/usercenter/mybookroom");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hu_yue_history;
    }

    @Override
    protected void initView() {
        yuYueRvAdapter = new YuYueRvAdapter();
        rvHistory.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvHistory.setAdapter(yuYueRvAdapter);
        rvHistory.setNestedScrollingEnabled(false);
    }

    @Override
    protected void initData() {
       post("https://api.example/usercenter/mybookroom");
    }

    private void post(String url) {
        final OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("token", token);
        // The request always asks for page 1 with page_size 10; nothing here moves to another
        // page.
        bodyBuilder.add("current_page", "1");
        bodyBuilder.add("page_size", "10");
        bodyBuilder.add("opt", "2");
        RequestBody body = bodyBuilder.build();
        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Call call = okHttpClient.newCall(request);

        // OkHttp runs these callbacks on a worker thread, so the UI update goes through
        // runOnUiThread. A failure is only logged, and the list keeps its previous entries.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.d("网络请求失败" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    Gson gson = new Gson();
                    final MyYuYueBean myYuYueBean = gson.fromJson(result, MyYuYueBean.class);
                    // A non-zero code leaves the list unchanged, and nothing is shown to the user.
                    if (myYuYueBean.getCode() == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dealList(myYuYueBean.getData().getMeetingdata());
                            }
                        });
                    }
                } else {
                    response.close();
                }
            }
        });
    }

    /**
     * Both branches end with list holding exactly meetingdata. For example, 3 old items and 2 new
     * ones give 2 rows, not 5, because clear runs first whenever the list is non-empty.
     */
    private void dealList(List<MyYuYueBean.DataBean.MeetingdataBean> meetingdata) {
        if (list.size() > 0) {
            list.clear();
            list.addAll(meetingdata);
        } else {
            list.addAll(meetingdata);
        }
        yuYueRvAdapter.setNewData(list);
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        onBackPressed();
    }

    private class YuYueRvAdapter extends BaseQuickAdapter<MyYuYueBean.DataBean.MeetingdataBean, BaseViewHolder> {
        /**
         * The adapter starts with no data; rows appear only once dealList calls setNewData.
         */
        YuYueRvAdapter() {
            super(R.layout.item_rv_yu_yue, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, final MyYuYueBean.DataBean.MeetingdataBean item) {
            ImageView edit = helper.getView(R.id.iv_edit);
            TextView delete = helper.getView(R.id.tv_dismiss);
            helper.setText(R.id.tv_name, item.getRoom_name())
                    .setText(R.id.tv_state, item.getUse_status())
                    .setText(R.id.tv_time, "预约时间" + item.getRoom_time());
            // The dismiss and edit controls are hidden on every row, so history entries are
            // display-only.
            delete.setVisibility(View.GONE);
            edit.setVisibility(View.GONE);
        }
    }
}
