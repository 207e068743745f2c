/*
 * Shows the signed-in user's own activities as a list, or an empty panel when there are none. The
 * stored token goes to the server in a single POST for page 1 of 20 items. On the UI thread, the
 * reply sets whether the two past-activity links show and fills the adapter. Tapping a row opens
 * the detail screen with that item's id, and tapping either past-activity link opens PastActivity.
 * The adapter built in initView must exist before dealHuoDongList runs, because the reply's data
 * goes straight into it.
 */
package com.zenmevan.idreamstartup.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fbb360.imageloader.ImageLoader;
import com.fbb360.imageloader.ImageLoaderUtil;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.zenmevan.idreamstartup.R;
import com.zenmevan.idreamstartup.common.BaseActivity;
import com.zenmevan.idreamstartup.entity.MyHuoDongBean;
import com.zenmevan.idreamstartup.utils.SharedPreferencesUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MyActivity extends BaseActivity {
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.ll_have_data)
    LinearLayout llHaveData;
    @BindView(R.id.tv_find_past_huo_dong)
    TextView tvFindPastHuoDong;
    @BindView(R.id.tv_past_huo_dong)
    TextView tvPastHuoDong;
    @BindView(R.id.ll_no_data)
    LinearLayout llNoData;
    @BindView(R.id.rv_huo_dong)
    RecyclerView rvHuoDong;
    private ActivityRvAdapter activityRvAdapter;
    private String token;
    /**
     * Paging values are strings because FormBody.Builder.add takes strings. Nothing here changes
     * them, so only the first 20 items are ever requested.
     */
    private String current_page = "1";
    private String page_size = "20";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list;
    }

    @Override
    protected void initView() {
        initAdapter();
    }

    private void initAdapter() {
        activityRvAdapter = new ActivityRvAdapter();
        // The list is vertical and not reversed, so items keep the server's order from top to
        // bottom.
        rvHuoDong.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvHuoDong.setAdapter(activityRvAdapter);
        rvHuoDong.setNestedScrollingEnabled(false);
        activityRvAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The row's item is read back from the adapter's data by position and cast to the
                // bean type the adapter holds.
                MyHuoDongBean.DataBean.MyactivityBean activityListBean = (MyHuoDongBean.DataBean.MyactivityBean) adapter.getData().get(position);
                Bundle bundle = new Bundle();
                bundle.putString("hid", activityListBean.getH_id());
                // Every item opened from this list is sent with status "1", whatever its own
                // status field says.
                bundle.putString("huo_dong_status", "1");
                skipToActivity(HuoDongDetailActivity.class, bundle);
            }
        });
    }

    @Override
    protected void initData() {
        // An empty string is read when no token is stored, and it is sent to the server as it is.
        token = (String) SharedPreferencesUtils.get(this, "token", "");
        post("https://api.app.example/usercenter/myactivity");
    }

    private void post(String url) {
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("token", token);
        bodyBuilder.add("current_page", current_page);
        bodyBuilder.add("page_size", page_size);
        bodyBuilder.add("opt", "1");
        RequestBody body = bodyBuilder.build();
        final Request request = new Request.Builder().url(url).post(body).build();
        Call call = okHttpClient.newCall(request);
        // enqueue returns at once. Both callbacks run on an OkHttp background thread, not the UI
        // thread.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failures are only logged; the screen keeps whatever it showed before.
                Logger.d("网络请求失败" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // string() reads the whole body into memory, and it can be read only once.
                    String result = response.body().string();
                    Gson gson = new Gson();
                    MyHuoDongBean huoDongBean = gson.fromJson(result, MyHuoDongBean.class);
                    // Only code 0 changes the screen. Any other code leaves the views as they
                    // were.
                    if (huoDongBean.getCode() == 0) {
                        // Views may be changed only on the UI thread, so all view updates for the
                        // reply are posted there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only the exact string "1" shows both past-activity links. Any
                                // other value hides them.
                                if (huoDongBean.getData().getHave_history().equals("1")) {
                                    tvFindPastHuoDong.setVisibility(View.VISIBLE);
                                    tvPastHuoDong.setVisibility(View.VISIBLE);
                                } else {
                                    tvFindPastHuoDong.setVisibility(View.GONE);
                                    tvPastHuoDong.setVisibility(View.GONE);
                                }
                                dealHuoDongList(huoDongBean.getData().getMyactivity());
                            }
                        });
                    }
                } else {
                    // A response that is not a 2xx is closed with no change to the screen.
                    response.close();
                }
            }
        });
    }

    private void dealHuoDongList(List<MyHuoDongBean.DataBean.MyactivityBean> activity_list) {
        Logger.d("zhi:" + activity_list);
        // A non-empty list shows the data panel and replaces the adapter's rows. An empty list
        // shows the no-data panel and leaves the adapter's old rows in place, hidden.
        if (activity_list.size() > 0) {
            llHaveData.setVisibility(View.VISIBLE);
            llNoData.setVisibility(View.GONE);
            activityRvAdapter.setNewData(activity_list);
        } else {
            llHaveData.setVisibility(View.GONE);
            llNoData.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.ll_back, R.id.tv_find_past_huo_dong, R.id.tv_past_huo_dong})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                onBackPressed();
                break;
            // Both past-activity links go to the same screen with no extras.
            case R.id.tv_find_past_huo_dong:
                skipToActivity(PastActivity.class, null);
                break;
            case R.id.tv_past_huo_dong:
                skipToActivity(PastActivity.class, null);
                break;
        }
    }

    /**
     * Inner (non-static) class so convert can use the activity's resources and MyActivity.this as
     * the image-loading context.
     */
    public class ActivityRvAdapter extends BaseQuickAdapter<MyHuoDongBean.DataBean.MyactivityBean, BaseViewHolder> {

        ActivityRvAdapter() {
            super(R.layout.item_rv_activity, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, MyHuoDongBean.DataBean.MyactivityBean item) {
            ImageView imageView = helper.getView(R.id.iv_cover);
            TextView type = helper.getView(R.id.tv_type);
            TextView status = helper.getView(R.id.tv_status);
            View line = helper.getView(R.id.line);
            // Only the row at adapter position 2 hides its divider. The else branch is needed
            // because recycled holders keep the visibility set by their last bind.
            if(helper.getAdapterPosition() == 2){
                line.setVisibility(View.GONE);
            }else{
                line.setVisibility(View.VISIBLE);
            }
            // Only the two known types set the label and background. Any other value leaves
            // whatever the recycled row showed before.
            if (item.getType().equals("空间")) {
                type.setText("空间");
                type.setBackgroundResource(R.drawable.bg_blue_rect_corner_irregularity);
            } else if (item.getType().equals("团队")) {
                type.setText("团队");
                type.setBackgroundResource(R.drawable.bg_orange_rect_corner_irregularity);
            }
            // Each known status sets its text, colour and frame. Both "未开始" and "进行中" use the
            // orange frame and differ only in text colour. An unknown status leaves the view
            // unchanged.
            switch (item.getStatus()) {
                case "未开始":
                    status.setText("未开始");
                    status.setTextColor(getResources().getColor(R.color.orange));
                    status.setBackgroundResource(R.drawable.bg_rect_orange_stroke);
                    break;
                case "进行中":
                    status.setText("进行中");
                    status.setTextColor(getResources().getColor(R.color.red));
                    status.setBackgroundResource(R.drawable.bg_rect_orange_stroke);
                    break;
                case "已结束":
                    status.setText("已结束");
                    status.setTextColor(getResources().getColor(R.color.already_finish));
                    status.setBackgroundResource(R.drawable.bg_rect_gray_stroke);
                    break;
            }
            // A new load request is built on every bind, so a recycled ImageView gets its image
            // reloaded from this item's path.
            ImageLoader imageLoader = new ImageLoader.Builder()
                    .path(item.getH_image())
                    .imgView(imageView)
                    .build();
            ImageLoaderUtil.getInstance().loadImage(MyActivity.this, imageLoader);
            helper.setText(R.id.tv_title, item.getH_title())
                    .setText(R.id.tv_time, item.getH_createtime());
        }
    }
}
