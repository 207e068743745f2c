/*
 * Lists the meeting rooms for one day and lets the user pick that day from a week calendar.
 * onStart records today's year, month and day. initData, and each calendar pick not before today,
 * set meetingdate and call post. post sends meetingdate with the token and parses the JSON on
 * OkHttp's worker thread; on code 0 it refills noticeListBeanList on the UI thread for
 * MeetingRvAdapter. Each room row gets its own nested YuYueAdapter for that room's bookings,
 * collapsed and expanded by tapping the header, plus a button that opens HuiYiShiDetailActivity
 * for the room with the current meetingdate. A RefreshEvent repeats the request for whatever date
 * meetingdate holds.
 */
package com.zenmevan.idreamstartup.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.necer.calendar.WeekCalendar;
import com.orhanobut.logger.Logger;
import com.zenmevan.idreamstartup.R;
import com.zenmevan.idreamstartup.common.BaseActivity;
import com.zenmevan.idreamstartup.entity.MeetingListBean;
import com.zenmevan.idreamstartup.event.RefreshEvent;
import com.zenmevan.idreamstartup.utils.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDate;

public class HuiYiShiActivity extends BaseActivity {
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Not bound by ButterKnife; initCalendar looks it up with findViewById on every onResume.
     */
    private WeekCalendar weekCalendar;
    @BindView(R.id.ll_no_add_company)
    LinearLayout llNoAddCompany;
    @BindView(R.id.rv_hui_yi_shi)
    RecyclerView rvHuiYiShi;
    private List<MeetingListBean.DataBean.NoticeListBean> noticeListBeanList = new ArrayList<>();
    /**
     * Scratch buffer that MeetingRvAdapter.convert reuses to copy one room's bookings at a time;
     * afterwards it holds only the last bound row's data.
     */
    private List<MeetingListBean.DataBean.NoticeListBean.MeetingInfoBean> meetingInfoBeanList = new ArrayList<>();
    private MeetingRvAdapter meetingRvAdapter;
    /**
     * Overwritten by every convert call, so it refers to the adapter of the most recently bound
     * room row.
     */
    public YuYueAdapter yuYueAdapter;
    String meetingdate;
    /**
     * Today's date as set in onStart. Month is 1-based because Calendar.MONTH counts from 0, and
     * this matches what Joda LocalDate expects in the past-date check.
     */
    public int year, month, day;
    String today;
    @BindView(R.id.ll_no_data)
    LinearLayout llNoData;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_yu_yue;
    }

    @Override
    protected void initView() {
        llNoData.setVisibility(View.GONE);
        // A non-empty token with xqid other than -1 shows the room list, while xqid -1 shows the
        // no-company panel instead. An empty token matches neither branch and leaves both views as
        // the layout declares them.
        if (!TextUtils.isEmpty(token) && xqid != -1) {
            llNoAddCompany.setVisibility(View.GONE);
            rvHuiYiShi.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(token) && xqid == -1) {
            llNoAddCompany.setVisibility(View.VISIBLE);
            rvHuiYiShi.setVisibility(View.GONE);
        }
        initAdapter();

    }

    @Override
    protected void onStart() {
        super.onStart();
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DATE);
        tvTitle.setText(String.format(Locale.CHINA, "%d年%d月", year, month));

        // Single-digit month and day are not padded, so month 3 and day 5 end in "-3-5"; the value
        // is only logged.
        today = String.valueOf(year) + "-" + String.valueOf(month) + "-" + String.valueOf(day);
        Logger.d("today值：" + today);

    }

    private void initAdapter() {
        meetingRvAdapter = new MeetingRvAdapter();
        rvHuiYiShi.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvHuiYiShi.setAdapter(meetingRvAdapter);
        rvHuiYiShi.setNestedScrollingEnabled(false);
    }

    @Override
    protected void initData() {
        // Uses year, month and day as they stand when this runs; onStart fills them, and before
        // that they are 0. This format is unpadded, unlike the padded yyyy-MM-dd from
        // LocalDate.toString() in the calendar listener, so the server receives both styles.
        meetingdate = String.format(Locale.CHINA, "%d-%d-%d", year, month, day);
        post("https://api.example/meeting/meetinglist");

    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }


    @Override
    protected void onResume() {
        super.onResume();
        Logger.d("执行");
        // When called on the main thread, runOnUiThread runs initCalendar at once, so the listener
        // is set again on every resume.
        runOnUiThread(this::initCalendar);
    }


    private void initCalendar() {
        weekCalendar = findViewById(R.id.calender);

        weekCalendar.setOnWeekSelectListener((date, isClick) -> {
            // The title follows the picked date's year and month, not today's.
            tvTitle.setText(String.format(Locale.CHINA, "%d年%d月", date.localDate.getYear(), date.localDate.getMonthOfYear()));
            meetingdate = date.localDate.toString();
            Logger.d("data值：" + date.localDate.toString());
            Logger.d("date.localDate.getDayOfMonth()" + date.localDate.getDayOfMonth());
            // Today is not before itself, so picking today still loads. An earlier date shows the
            // expired toast and the empty panel without sending a request, yet meetingdate already
            // holds that past date, so a later RefreshEvent sends it.
            if (date.localDate.isBefore(new LocalDate(year, month, day))) {
                ToastUtils.showShortToast("预约已过期");
                llNoData.setVisibility(View.VISIBLE);
                rvHuiYiShi.setVisibility(View.GONE);
            } else {
                llNoData.setVisibility(View.GONE);
                rvHuiYiShi.setVisibility(View.VISIBLE);
                post("https://api.example/meeting/meetinglist");
            }
            Logger.d("meetingdate值：" + meetingdate);

        });
    }

    /**
     * 会议室预约列表适配器
     */
    public class MeetingRvAdapter extends BaseQuickAdapter<MeetingListBean.DataBean.NoticeListBean, BaseViewHolder> {
        MeetingRvAdapter() {
            super(R.layout.item_rv_meet_list, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, MeetingListBean.DataBean.NoticeListBean item) {
            TextView tv_yu_yue = helper.getView(R.id.tv_yu_yue);
            TextView tv_find_yu_yue = helper.getView(R.id.tv_find_yu_yue);
            ImageView iv_yu_yue_state = helper.getView(R.id.iv_yu_yue_state);
            ImageView iv_icon = helper.getView(R.id.iv_icon);
            TextView tv_yu_yue_state = helper.getView(R.id.tv_yu_yue_state);
            RelativeLayout rl_yu_yue = helper.getView(R.id.rl_yu_yue);
            RecyclerView rv_yu_yue = helper.getView(R.id.rv_yu_yue);
            helper.setText(R.id.tv_name, item.getName());
            // A fresh nested adapter is built on every bind, so recycled rows never share booking
            // data.
            yuYueAdapter = new YuYueAdapter();
            rv_yu_yue.setLayoutManager(new LinearLayoutManager(HuiYiShiActivity.this, LinearLayoutManager.VERTICAL, false));
            rv_yu_yue.setAdapter(yuYueAdapter);
            rv_yu_yue.setNestedScrollingEnabled(false);
            // Each bind resets the row to collapsed with the down arrow, whatever state the
            // recycled view had.
            rv_yu_yue.setVisibility(View.GONE);
            iv_icon.setImageResource(R.drawable.down);
            if (meetingInfoBeanList.size() > 0) {
                meetingInfoBeanList.clear();
                meetingInfoBeanList.addAll(item.getMeeting_info());
            } else {
                meetingInfoBeanList.addAll(item.getMeeting_info());
            }
            // each row keeps its own copy, the shared list is refilled for the next row
            yuYueAdapter.setNewData(new ArrayList<>(meetingInfoBeanList));
            if (item.getMeeting_info().size() > 0) {//显示预约列表查看
                tv_find_yu_yue.setVisibility(View.VISIBLE);
                // The count shown is item.getNumber() from the server, not the size of
                // meeting_info.
                tv_yu_yue_state.setText(String.format(Locale.CHINA, "%d个预约", item.getNumber()));
                iv_yu_yue_state.setImageResource(R.drawable.yu_yue);
            } else {//不显示预约列表查看
                tv_find_yu_yue.setVisibility(View.GONE);
                tv_yu_yue_state.setText("暂无预约");
                iv_yu_yue_state.setImageResource(R.drawable.no_yu_yue);
            }
            // Toggles the nested list and swaps the arrow; the lambda captures this row's views,
            // so each header affects only its own list.
            rl_yu_yue.setOnClickListener(view -> {
                if (rv_yu_yue.getVisibility() == View.VISIBLE) {
                    iv_icon.setImageResource(R.drawable.down);
                    rv_yu_yue.setVisibility(View.GONE);
                } else {
                    iv_icon.setImageResource(R.drawable.up);
                    rv_yu_yue.setVisibility(View.VISIBLE);
                }
            });
            tv_yu_yue.setOnClickListener(view -> {
                Bundle bundle = new Bundle();
                bundle.putString("id", item.getMid());
                bundle.putString("type", "1");
                // meetingdate is read at tap time, not at bind time, so it carries the latest
                // calendar pick.
                bundle.putString("meetingdate", meetingdate);
                // Request code 1 is the one onActivityResult checks.
                skipToActivityForResult(HuiYiShiDetailActivity.class, bundle, 1);
            });

        }
    }

    /**
     * 预约列表
     */
    public class YuYueAdapter extends BaseQuickAdapter<MeetingListBean.DataBean.NoticeListBean.MeetingInfoBean, BaseViewHolder> {
        YuYueAdapter() {
            super(R.layout.activity_two_layout, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, final MeetingListBean.DataBean.NoticeListBean.MeetingInfoBean item) {
            // Shows the booking as "start~end" followed by its xq_name.
            helper.setText(R.id.tv_yu_yue_time, item.getStarttime() + "~" + item.getEndtime())
                    .setText(R.id.tv_company, item.getXq_name());
        }
    }

    private void post(String url) {
        final OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("token", token);
        bodyBuilder.add("meetingdate", meetingdate);
        RequestBody body = bodyBuilder.build();
        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Call call = okHttpClient.newCall(request);

        // Callbacks arrive on an OkHttp worker thread. A failure is only logged and a non-zero
        // code does nothing, so the previous list stays on screen.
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
                    final MeetingListBean meetingListBean = gson.fromJson(result, MeetingListBean.class);
                    if (meetingListBean.getCode() == 0) {
                        // The swap and setNewData run on the UI thread because adapter changes
                        // must happen there. The list is emptied first, so each response replaces
                        // the rooms rather than appending to them.
                        runOnUiThread(() -> {
                            if (noticeListBeanList.size() > 0) {
                                noticeListBeanList.clear();
                                noticeListBeanList.addAll(meetingListBean.getData().getNotice_list());
                            } else {
                                noticeListBeanList.addAll(meetingListBean.getData().getNotice_list());
                            }
                            meetingRvAdapter.setNewData(noticeListBeanList);
                        });
                    }
                } else {
                    response.close();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only logs; nothing reloads here, so the list changes again only through initData, a
        // calendar pick or onEvent.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Logger.d("返回回调");
        }
    }

    /**
     * Posts with whatever meetingdate currently holds. POSTING runs this on the sender's thread,
     * which works because post only enqueues the call.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(RefreshEvent refreshEvent) {
        if (refreshEvent.isRefresh()) {
            post("https://api.example/meeting/meetinglist");
        }

    }
}
