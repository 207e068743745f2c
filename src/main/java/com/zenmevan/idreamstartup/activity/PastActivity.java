/*
 * Shows a vertical list of activities fetched from the activity list service and opens the detail
 * screen for a tapped row. initView builds the adapter and its click listener, and initData reads
 * the saved token and posts the list request through OkHttp. A reply with code 0 is handed back to
 * the UI thread, where dealPastData replaces the adapter's rows. The inner adapter then binds each
 * row's type tag, status badge, cover image, title and time. Network failures and replies with
 * other codes only leave the list as it was.
 */
package com.zenmevan.idreamstartup.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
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
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PastActivity extends BaseActivity {

    @BindView(R.id.rv_past)
    RecyclerView rvPast;
    private ActivityRvAdapter activityRvAdapter;
    /**
     * Paging values are sent as form strings, and nothing in this class changes them, so every
     * request asks for page "1" with page_size "20".
     */
    private String current_page="1";
    private String page_size="20";
    /**
     * Read from shared preferences in initData, falling back to an empty string when none is
     * saved, and added to each list request.
     */
    private String token;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_past;
    }

    @Override
    protected void initView() {
            initAdapter();

    }

    private void initAdapter() {
        activityRvAdapter = new ActivityRvAdapter();
        rvPast.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvPast.setAdapter(activityRvAdapter);
        //禁止滑动
        rvPast.setNestedScrollingEnabled(false);
        activityRvAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Rows are looked up by position in the adapter's current data, which is whatever
                // the last successful reply set.
                HuoDongListBean.DataBean.ActivityListBean activityListBean = (HuoDongListBean.DataBean.ActivityListBean) adapter.getData().get(position);
                Bundle bundle = new Bundle();
                // The detail screen receives the row's h_id under the key hid, together with a
                // fixed huo_dong_status of "2".
                bundle.putString("hid",activityListBean.getH_id());
                bundle.putString("huo_dong_status","2");
                skipToActivity(HuoDongDetailActivity.class,bundle);
            }
        });

    }

    @Override
    protected void initData() {
        token = (String) SharedPreferencesUtils.get(this, "token", "");
        // Must come after the token is read, because post adds the token field to the form body.
        post("https://service.example/activity/activitylist");
    }

        private void post(String url) {

            OkHttpClient okHttpClient = new OkHttpClient();

            FormBody.Builder bodyBuilder = new FormBody.Builder();
            bodyBuilder.add("token", token);
            bodyBuilder.add("current_page", current_page);
            bodyBuilder.add("page_size", page_size);
            bodyBuilder.add("opt", "2");

            RequestBody body = bodyBuilder.build();
            final Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            Call call = okHttpClient.newCall(request);
            // enqueue returns at once, and both callbacks run on an OkHttp worker thread rather
            // than the UI thread.
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure is only logged, so the list keeps its current rows.
                    Logger.d("网络请求失败"+e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        // string() reads the whole body and closes it, so only the unsuccessful
                        // branch needs the explicit close.
                        final String result = response.body().string();
                        Gson gson = new Gson();
                        final HuoDongListBean huoDongListBean = gson.fromJson(result, HuoDongListBean.class);
                        // Any code other than 0 is ignored, which leaves the list unchanged.
                        if (huoDongListBean.getCode() == 0) {
                            // Adapter updates touch views, so they are posted back to the UI
                            // thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dealPastData(huoDongListBean.getData().getActivity_list());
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
     * setNewData replaces the adapter's rows instead of appending to them, so each reply redraws
     * the whole list.
     */
    private void dealPastData(List<HuoDongListBean.DataBean.ActivityListBean> activity_list) {
        activityRvAdapter.setNewData(activity_list);
    }

    @OnClick(R.id.ll_back)
    public void onViewClicked() {
        onBackPressed();
    }


    /**
     * An inner, non-static class, so convert can call getResources and pass PastActivity.this to
     * the image loader.
     */
    public class ActivityRvAdapter extends BaseQuickAdapter<HuoDongListBean.DataBean.ActivityListBean, BaseViewHolder> {
        ActivityRvAdapter() {
            // Starts with no data, and rows arrive only through setNewData.
            super(R.layout.item_rv_activity, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, HuoDongListBean.DataBean.ActivityListBean item) {
            ImageView imageView=helper.getView(R.id.iv_cover);
            TextView type=helper.getView(R.id.tv_type);
            TextView status=helper.getView(R.id.tv_status);
            View line=helper.getView(R.id.line);
            // The divider is hidden on the last row only.
            if (helper.getAdapterPosition()==getData().size()-1){
                line.setVisibility(View.GONE);
            }else {
                // Row views are recycled, so a view that once held the last item must be made
                // visible again here. With 5 items, only position 4 takes the GONE branch.
                line.setVisibility(View.VISIBLE);
            }
            // Only the type values 空间 and 团队 set the tag. Any other value leaves tv_type showing
            // whatever the recycled row last held.
            if (item.getType().equals("空间")){
                type.setText("空间");
                type.setBackgroundResource(R.drawable.bg_blue_rect_corner_irregularity);
            }else if (item.getType().equals("团队")){
                type.setText("团队");
                type.setBackgroundResource(R.drawable.bg_orange_rect_corner_irregularity);
            }
            // Each status sets its text, colour and frame together. 未开始 and 进行中 share the orange
            // frame and differ only in text colour, and an unmatched status changes nothing.
            switch (item.getStatus()){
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

            // The cover is loaded from h_image into iv_cover each time the row is bound.
            ImageLoader imageLoader = new ImageLoader.Builder()
                    .path(item.getH_image())
                    .imgView(imageView)
                    .build();
            ImageLoaderUtil.getInstance().loadImage(PastActivity.this, imageLoader);
            helper.setText(R.id.tv_title,item.getH_title())
                    .setText(R.id.tv_time,item.getH_createtime());
        }
    }
}
