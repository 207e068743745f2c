/*
 * Builds the service home tab. initData reads the saved token and posts it to an index endpoint,
 * and the Gson-parsed reply supplies two lists: notices and activities. When the reply code is 0,
 * the callback stores both lists in fields and then fills the UI on the main thread. Notice titles
 * become rotating ViewFlipper items, which onResume starts and onStop stops. At most two
 * activities go into a RecyclerView through the inner adapter, and tapping one opens its detail
 * screen with its id. Seven tiles and links open other list screens through onViewClicked.
 */
package com.zenmevan.idreamstartup.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fbb360.imageloader.ImageLoader;
import com.fbb360.imageloader.ImageLoaderUtil;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.zenmevan.idreamstartup.R;
import com.zenmevan.idreamstartup.activity.AdviceListActivity;
import com.zenmevan.idreamstartup.activity.HuiYiShiActivity;
import com.zenmevan.idreamstartup.activity.HuoDongDetailActivity;
import com.zenmevan.idreamstartup.activity.HuoDongListActivity;
import com.zenmevan.idreamstartup.activity.NoticeListActivity;
import com.zenmevan.idreamstartup.activity.TeamIntroduceActivity;
import com.zenmevan.idreamstartup.activity.VisitorListActivity;
import com.zenmevan.idreamstartup.common.BaseFragment;
import com.zenmevan.idreamstartup.entity.ServiceBean;
import com.zenmevan.idreamstartup.utils.SharedPreferencesUtils;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZViewHolder;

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

public class ServiceFragment extends BaseFragment {

    @BindView(R.id.marquee_view)
    ViewFlipper viewFlipper;
    @BindView(R.id.ll_gong_gao)
    LinearLayout llGongGao;
    @BindView(R.id.tv_find_gong_gao)
    TextView tvFindGongGao;
    @BindView(R.id.ll_tou_ron)
    LinearLayout llTouRon;
    @BindView(R.id.rv_tou_ron)
    RecyclerView rvTouRon;
    @BindView(R.id.ll_huo_dong)
    LinearLayout llHuoDong;
    @BindView(R.id.tv_find_more)
    TextView tvFindMore;
    @BindView(R.id.tv_best_new_activity)
    TextView tvBestNewActivity;
    @BindView(R.id.rv_activity)
    RecyclerView rvActivity;
    Unbinder unbinder;
    @BindView(R.id.ll_hui_yi_shi)
    LinearLayout llHuiYiShi;
    @BindView(R.id.ll_tuan_dui)
    LinearLayout llTuanDui;
    @BindView(R.id.ll_advice)
    LinearLayout llAdvice;
    @BindView(R.id.ll_fang_ke)
    LinearLayout llFangKe;
    @BindView(R.id.tv_without_activity)
    TextView tvWithoutActivity;

    /**
     * Both lists are replaced by the server's lists in onResponse.
     */
    List<ServiceBean.DataBean.LastNoticeBean> gonggaoList = new ArrayList<>();
    List<ServiceBean.DataBean.ActivityListBean> activityList = new ArrayList<>();
    @BindView(R.id.banner)
    MZBannerView banner;

    /**
     * Created in initView, before any reply can arrive, because dealActivity calls setNewData on
     * it.
     */
    private ActivityRvAdapter activityRvAdapter;

    /**
     * Read in initData and sent by post as the only form field; it must be read before post builds
     * the body.
     */
    private String token;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_service;
    }

    @Override
    protected void initView() {
        initAdapter();
    }

    private void initAdapter() {
        activityRvAdapter = new ActivityRvAdapter();
        // Vertical and not reversed, so the first activity shows at the top.
        rvActivity.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rvActivity.setAdapter(activityRvAdapter);
        // Nested scrolling is off so the short list moves with its scrolling parent instead of
        // scrolling on its own.
        rvActivity.setNestedScrollingEnabled(false);
        // position indexes the adapter's current data, which is the trimmed list of at most two
        // items, so the clicked bean is the one shown. The detail screen gets its id under "hid"
        // and a fixed "1" under "huo_dong_status".
        activityRvAdapter.setOnItemClickListener((adapter, view, position) -> {
            ServiceBean.DataBean.ActivityListBean activityListBean = (ServiceBean.DataBean.ActivityListBean) adapter.getData().get(position);
            Bundle bundle = new Bundle();
            bundle.putString("hid", activityListBean.getH_id());
            bundle.putString("huo_dong_status", "1");
            skipToActivity(HuoDongDetailActivity.class, bundle);
        });
    }

    @Override
    protected void initData() {
        // The token is read before post because post puts it straight into the form body.
        token = (String) SharedPreferencesUtils.get(getActivity(), "token", "");
        //轮播图
        post("https://api.example/index/showbanner");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Flipping is tied to the visible lifecycle: it starts on every resume and stops on stop,
        // so items added later by dealGongGao rotate once the fragment is resumed.
        viewFlipper.startFlipping();
    }

    @Override
    public void onStop() {
        super.onStop();
        viewFlipper.stopFlipping();
    }

    /**
     * Same request flow as the profile screen: a new client per call, an asynchronous enqueue, and
     * callbacks on a worker thread.
     */
    private void post(String url) {
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("token", token);
        RequestBody body = bodyBuilder.build();
        final Request request = new Request.Builder().url(url).post(body).build();
        final Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.d("网络请求失败" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    Gson gson = new Gson();
                    final ServiceBean serviceBean = gson.fromJson(result, ServiceBean.class);
                    if (serviceBean.getCode() == 0) {
                        // The fields are replaced on the worker thread before the UI lambda reads
                        // them. Both deal methods call size() directly, so the reply must contain
                        // both lists.
                        gonggaoList = serviceBean.getData().getLast_notice();
                        activityList = serviceBean.getData().getActivity_list();
                        runOnUiThread(() -> {
                            dealGongGao(gonggaoList);
                            dealActivity(activityList);
                        });
                    }
                } else {
                    response.close();
                }
            }
        });
    }

    /**
     * With 5 activities, temp gets items 0 and 1 and the "find more" link shows; with 1, temp has
     * one item; with 0, the list and link hide, the empty-state text shows, and the adapter keeps
     * its previous data.
     */
    private void dealActivity(List<ServiceBean.DataBean.ActivityListBean> activityListBeans) {
        if (activityListBeans.size() > 0) {
            // A separate list is built so the adapter holds only the shown items, which keeps
            // click positions matched to them.
            List<ServiceBean.DataBean.ActivityListBean> temp = new ArrayList<>();
            // show at most the first two activities
            for (int i = 0; i < 2 && i < activityListBeans.size(); i++) {
                temp.add(activityListBeans.get(i));
            }
            tvFindMore.setVisibility(View.VISIBLE);
            rvActivity.setVisibility(View.VISIBLE);
            tvWithoutActivity.setVisibility(View.GONE);
            activityRvAdapter.setNewData(temp);
        } else {
            tvFindMore.setVisibility(View.GONE);
            rvActivity.setVisibility(View.GONE);
            tvWithoutActivity.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Adds one flipper child per notice title and never removes existing children, so a second
     * successful reply would append its titles after the first set. With 3 notices the flipper
     * cycles 3 views; with none the notice bar is hidden.
     */
    private void dealGongGao(List<ServiceBean.DataBean.LastNoticeBean> lastNoticeBeanList) {
        if (lastNoticeBeanList.size() > 0) {
            llGongGao.setVisibility(View.VISIBLE);
            List<String> title = new ArrayList<>();
            for (int i = 0; i < lastNoticeBeanList.size(); i++) {
                title.add(lastNoticeBeanList.get(i).getN_title());
                // Inflated without a parent, then attached by addView, so the flipper supplies its
                // own layout params.
                View item = LayoutInflater.from(getActivity()).inflate(R.layout.item_flipper, null);
                TextView flipper = item.findViewById(R.id.tv_flipper_item);
                flipper.setText(title.get(i));
                viewFlipper.addView(item);
            }
        } else {
            llGongGao.setVisibility(View.GONE);
        }

    }

    public void dealBanner() {

    }

    /**
     * tv_find_more and ll_huo_dong both open the same activity list screen; every branch passes a
     * null bundle.
     */
    @OnClick({R.id.tv_find_more, R.id.tv_find_gong_gao, R.id.ll_hui_yi_shi, R.id.ll_tuan_dui, R.id.ll_advice, R.id.ll_fang_ke, R.id.ll_huo_dong})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_find_more://查看更多活动
                skipToActivity(HuoDongListActivity.class, null);
                break;
            case R.id.tv_find_gong_gao://查看更多公告
                skipToActivity(NoticeListActivity.class, null);
                break;
            case R.id.ll_hui_yi_shi://会议室
                skipToActivity(HuiYiShiActivity.class, null);
                break;
            case R.id.ll_tuan_dui://团队介绍
                skipToActivity(TeamIntroduceActivity.class, null);
                break;
            case R.id.ll_advice://意见反馈
                skipToActivity(AdviceListActivity.class, null);
                break;
            case R.id.ll_fang_ke://访客记录
                skipToActivity(VisitorListActivity.class, null);
                break;
            case R.id.ll_huo_dong://活动列表
                skipToActivity(HuoDongListActivity.class,null);
                break;
        }
    }

    /**
     * This is an inner class because it reads the fragment's resources. It starts with no data and
     * setNewData fills it.
     */
    public class ActivityRvAdapter extends BaseQuickAdapter<ServiceBean.DataBean.ActivityListBean, BaseViewHolder> {
        /**
         * Starts with null data, so the list is empty until dealActivity calls setNewData.
         */
        ActivityRvAdapter() {
            super(R.layout.item_rv_activity, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, ServiceBean.DataBean.ActivityListBean item) {
            ImageView imageView = helper.getView(R.id.iv_cover);
            TextView type = helper.getView(R.id.tv_type);
            TextView status = helper.getView(R.id.tv_status);
            View line = helper.getView(R.id.line);
            // Views are recycled, so both branches set the separator's visibility. With two items,
            // position 1 equals size - 1 and its line is hidden.
            if (helper.getPosition() == getData().size() - 1)
                line.setVisibility(View.GONE);
            else
                line.setVisibility(View.VISIBLE);
            // Only the two known type values set the tag's text and background; any other value
            // leaves the tag as the recycled view last had it.
            if (item.getType().equals("空间")) {
                type.setText("空间");
                type.setBackgroundResource(R.drawable.bg_blue_rect_corner_irregularity);
            } else if (item.getType().equals("团队")) {
                type.setText("团队");
                type.setBackgroundResource(R.drawable.bg_orange_rect_corner_irregularity);
            }
            // Any other status leaves the status view unchanged.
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
            // The cover loads without a placeholder, so the view may show its old image until the
            // new one arrives.
            ImageLoader imageLoader = new ImageLoader.Builder()
                    .path(item.getH_image())
                    .imgView(imageView)
                    .build();
            ImageLoaderUtil.getInstance().loadImage(getContext(), imageLoader);
            // The title and creation time are set through the holder's chained setters.
            helper.setText(R.id.tv_title, item.getH_title())
                    .setText(R.id.tv_time, item.getH_createtime());
        }
    }

    /**
     * banner必须继承MZViewHolder
     */

    public static class BannerViewHolder implements MZViewHolder<Integer> {
        /**
         * Set in createView and read in onBind, so createView must run first for each holder.
         */
        private ImageView mImageView;

        @Override
        public View createView(Context context) {
            // 返回页面布局
            View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
            mImageView = view.findViewById(R.id.banner_image);
            return view;
        }

        /**
         * data is used as a drawable resource id, not a URL, and is passed to setImageResource.
         */
        @Override
        public void onBind(Context context, int position, Integer data) {
            // 数据绑定
            mImageView.setImageResource(data);
        }
    }
}
