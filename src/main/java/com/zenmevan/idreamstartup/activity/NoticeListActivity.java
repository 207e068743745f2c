/*
 * Lists notices and opens NoticeDetailActivity for the one that is tapped. initView attaches a
 * NoticeListRvAdapter with an item click handler, and initData reads the stored token and posts it
 * to the notice list endpoint. On code 0 the callback stores the returned rows in
 * noticeListBeanList and hands them to the adapter on the UI thread. Each row shows a coloured
 * type label, title, description, publish time and read count, with the red marker on the first
 * row only.
 */
package com.zenmevan.idreamstartup.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.zenmevan.idreamstartup.R;
import com.zenmevan.idreamstartup.common.BaseActivity;
import com.zenmevan.idreamstartup.entity.GongGaoListBean;
import com.zenmevan.idreamstartup.utils.SharedPreferencesUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NoticeListActivity extends BaseActivity {

    @BindView(R.id.rv_notice)
    RecyclerView rvNotice;

    private NoticeListRvAdapter noticeListRvAdapter;
    /**
     * Rows from the last code-0 reply. The field is assigned on the OkHttp worker thread just
     * before the rows are passed to the adapter on the UI thread.
     */
    List<GongGaoListBean.DataBean.NoticeListBean> noticeListBeanList = new ArrayList<>();
    private String token;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notice_list;
    }

    @Override
    protected void initView() {
        initAdapter();
    }

    private void initAdapter() {
        noticeListRvAdapter = new NoticeListRvAdapter();
        rvNotice.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL,
                false));
        rvNotice.setAdapter(noticeListRvAdapter);
        rvNotice.setNestedScrollingEnabled(false);
        // Takes the tapped row from the adapter's own data and passes its nid as the extra that
        // NoticeDetailActivity reads.
        noticeListRvAdapter.setOnItemClickListener((adapter, view, position) -> {
            GongGaoListBean.DataBean.NoticeListBean noticeListBean = (GongGaoListBean.DataBean.NoticeListBean) adapter.getData().get(position);
            Bundle bundle = new Bundle();
            bundle.putString("nid", noticeListBean.getNid());
            skipToActivity(NoticeDetailActivity.class, bundle);
        });
    }

    @Override
    protected void initData() {
        // The token is read here, before post adds it to the form body.
        token = (String) SharedPreferencesUtils.get(this, "token", "");
        post("https://api.example/notice/noticelist");
    }

    @OnClick(R.id.ll_back)
    public void onViewClicked() {
        onBackPressed();
    }

    private void post(String url) {
        OkHttpClient okHttpClient = new OkHttpClient();

        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("token", token);
        RequestBody body = bodyBuilder.build();

        Request request = new Request.Builder().url(url).post(body).build();

        Call call = okHttpClient.newCall(request);
        // Callbacks run on an OkHttp worker thread. Failures are only logged, unsuccessful
        // responses are closed, and a non-zero code leaves the list as it was.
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
                    GongGaoListBean gongGaoListBean = gson.fromJson(result, GongGaoListBean.class);
                    if (gongGaoListBean.getCode() == 0) {
                        noticeListBeanList = gongGaoListBean.getData().getNotice_list();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dealNoticeListData(noticeListBeanList);
                            }
                        });
                    }
                } else {
                    response.close();
                }
            }
        });
    }

    private void dealNoticeListData(List<GongGaoListBean.DataBean.NoticeListBean> noticeListBeanList) {
        // setNewData replaces the adapter's rows with this list and refreshes the view.
        noticeListRvAdapter.setNewData(noticeListBeanList);
    }

    public class NoticeListRvAdapter extends BaseQuickAdapter<GongGaoListBean.DataBean.NoticeListBean, BaseViewHolder> {

        NoticeListRvAdapter() {
            super(R.layout.item_rv_notice, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, GongGaoListBean.DataBean.NoticeListBean item) {
            View view = helper.getView(R.id.red);
            TextView type = helper.getView(R.id.tv_type);
            // Only 活动, 团队 and 空间 set the label: 团队 gets red text and a red outline, and the other
            // two get blue. Any other type sets nothing, so a recycled row keeps the label of its
            // previous item.
            if (item.getType().equals("活动")) {
                type.setText("活动");
                type.setTextColor(getResources().getColor(R.color.blue));
                type.setBackgroundResource(R.drawable.bg_rect_blue_stroke);
            } else if (item.getType().equals("团队")) {
                type.setText("团队");
                type.setTextColor(getResources().getColor(R.color.red));
                type.setBackgroundResource(R.drawable.bg_rect_red_stroke);
            } else if (item.getType().equals("空间")) {
                type.setText("空间");
                type.setTextColor(getResources().getColor(R.color.blue));
                type.setBackgroundResource(R.drawable.bg_rect_blue_stroke);
            }

            // The red view appears only on the row at adapter position 0, the first notice
            // returned.
            if (helper.getAdapterPosition() == 0) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
            // For example, a read count of 7 shows as 阅读：7.
            helper.setText(R.id.tv_title, item.getN_title())
                    .setText(R.id.tv_content, item.getN_description())
                    .setText(R.id.tv_publish, item.getN_pubtime())
                    .setText(R.id.tv_read_num, "阅读：" + item.getN_readnum());
        }
    }
}
