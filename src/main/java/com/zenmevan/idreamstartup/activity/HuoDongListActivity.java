/*
 * Lists the current activities in a RecyclerView and links to past activities and to each
 * activity's detail. initView sets up the adapter and its item tap. initData reads the token and
 * posts page 1 of size 20 with opt "1". The callback parses the JSON off the main thread. On code
 * 0 it switches to the UI thread to toggle the past-activity buttons and the data or no-data
 * panels, and to hand the list to the adapter. Item taps send the activity's hid, with
 * huo_dong_status "1", to HuoDongDetailActivity. The adapter reads activityListBeanList to find
 * the last row, so that field must match the list the adapter holds.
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
import com.zenmevan.idreamstartup.entity.HuoDongListBean;
import com.zenmevan.idreamstartup.utils.SharedPreferencesUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HuoDongListActivity extends BaseActivity {
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.rv_huo_dong)
    RecyclerView rvHuoDong;
    @BindView(R.id.tv_find_past_huo_dong)
    TextView tvFindPastHuoDong;
    @BindView(R.id.ll_have_data)
    LinearLayout llHaveData;
    @BindView(R.id.ll_no_data)
    LinearLayout llNoData;
    @BindView(R.id.tv_past_huo_dong)
    TextView tvPastHuoDong;
    private String token;
    /**
     * Both page fields are sent as strings and never change here, so every request asks for page 1
     * with 20 items.
     */
    private String current_page = "1";
    private String page_size = "20";
    /**
     * Replaced by each successful response; convert uses its size to spot the last row.
     */
    private List<HuoDongListBean.DataBean.ActivityListBean> activityListBeanList = new ArrayList<>();
    private ActivityRvAdapter activityRvAdapter;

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
        rvHuoDong.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        rvHuoDong.setAdapter(activityRvAdapter);
        rvHuoDong.setNestedScrollingEnabled(false);
        //recycleview子项点击事件
        activityRvAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HuoDongListBean.DataBean.ActivityListBean activityListBean
                        = (HuoDongListBean.DataBean.ActivityListBean) adapter.getData().get(position);
                Bundle bundle = new Bundle();
                bundle.putString("hid", activityListBean.getH_id());
                // "1" makes the detail screen show its sign-up status row.
                bundle.putString("huo_dong_status", "1");
                skipToActivity(HuoDongDetailActivity.class, bundle);//跳转到活动详情界面
            }
        });
    }

    @Override
    protected void initData() {
        // The token is read here, before post, because the form body sends it.
        token = (String) SharedPreferencesUtils.get(this, "token", "");
        post("https://api.example/activity/activitylist");
    }

    private void post(String url) {
        // A new client per request; the call is enqueued, and results arrive on OkHttp's thread.
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("token", token);
        bodyBuilder.add("current_page", current_page);
        bodyBuilder.add("page_size", page_size);
        bodyBuilder.add("opt", "1");//1是活动列表
        RequestBody body = bodyBuilder.build();
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failures are only logged; the screen keeps whichever panel the layout shows by
                // default.
                Logger.d("网络请求失败" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    final String result = response.body().string();
                    Gson gson = new Gson();
                    final HuoDongListBean huoDongListBean = gson.fromJson(result, HuoDongListBean.class);
                    // Any code other than 0 leaves the screen unchanged.
                    if (huoDongListBean.getCode() == 0) {
                        // Visibility and adapter changes must happen on the UI thread, so they are
                        // posted there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Once the user has left, the views are unbound.
                                if (isDestroyed()) {
                                    return;
                                }
                                // Only have_history "1" shows both past-activity links; any other
                                // value hides both.
                                if (huoDongListBean.getData().getHave_history().equals("1")) {//若有往期活动，显示查看往期活动按钮
                                    tvFindPastHuoDong.setVisibility(View.VISIBLE);
                                    tvPastHuoDong.setVisibility(View.VISIBLE);
                                } else {//若无往期活动，隐藏查看往期活动按钮
                                    tvFindPastHuoDong.setVisibility(View.GONE);
                                    tvPastHuoDong.setVisibility(View.GONE);
                                }
                                // The field is assigned before the adapter gets the same list, so
                                // the last-row check in convert sees the matching size.
                                activityListBeanList = huoDongListBean.getData().getActivity_list();
                                dealHuoDongList(activityListBeanList);//处理活动列表数据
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
     * A non-empty list shows the list panel and replaces the adapter's data. An empty list shows
     * the no-data panel and leaves the adapter's data as it was.
     */
    private void dealHuoDongList(List<HuoDongListBean.DataBean.ActivityListBean> activity_list) {
        if (activity_list.size() > 0) {//若正在进行中活动大于0，显示活动列表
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
            // Both past-activity links open the same screen with no extras.
            case R.id.tv_past_huo_dong:
                skipToActivity(PastActivity.class, null);
                break;
            case R.id.tv_find_past_huo_dong:
                skipToActivity(PastActivity.class, null);
                break;
        }
    }

    /**
     * An inner, non-static class, so convert can read the outer activityListBeanList and the
     * activity's resources.
     */
    public class ActivityRvAdapter extends BaseQuickAdapter<HuoDongListBean.DataBean.ActivityListBean, BaseViewHolder> {
        ActivityRvAdapter() {
            // Starts with null data, so the list is empty until setNewData is called.
            super(R.layout.item_rv_activity, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, HuoDongListBean.DataBean.ActivityListBean item) {
            ImageView imageView = helper.getView(R.id.iv_cover);
            TextView type = helper.getView(R.id.tv_type);
            TextView status = helper.getView(R.id.tv_status);
            View line = helper.getView(R.id.line);

            // The divider is hidden on the last row. With 5 items, position 4 equals 5 - 1, so its
            // line is GONE and rows 0 to 3 keep theirs.
            if (helper.getPosition() == activityListBeanList.size() - 1) {
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
            }
            // Only these two types set the label's text and background; any other type leaves the
            // view as it was.
            if (item.getType().equals("空间")) {
                type.setText("空间");
                type.setBackgroundResource(R.drawable.bg_blue_rect_corner_irregularity);
            } else if (item.getType().equals("团队")) {
                type.setText("团队");
                type.setBackgroundResource(R.drawable.bg_orange_rect_corner_irregularity);
            }
            // Status strings outside these three cases leave the status view's text, colour and
            // background untouched.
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
            //加载图片
            ImageLoader imageLoader = new ImageLoader.Builder()
                    .path(item.getH_image())
                    .imgView(imageView)
                    .build();
            ImageLoaderUtil.getInstance()
                    .loadImage(HuoDongListActivity.this, imageLoader);
            // setText returns the holder, so title and time are set in one chain.
            helper.setText(R.id.tv_title, item.getH_title())
                    .setText(R.id.tv_time, item.getH_createtime());
        }
    }
}
