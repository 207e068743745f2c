/*
 * Loads one meeting room's bookings for a chosen day and lets the user book a start-to-end time
 * span in it. initView takes the room id from the intent and sets meetingdate to today; initData
 * and each day picked in the week calendar POST the id and date to the meeting-info endpoint,
 * whose reply fills the header, the booking list and the mid, xqid and xq_name fields. Each time
 * picked in the start or end picker is sent to the check endpoint, and a passed check writes "date
 * HH:mm" into its field, ordered against the other field. The book button needs both fields and
 * the info reply's fields, submits them, and on success posts a RefreshEvent and finishes.
 */
package com.zenmevan.idreamstartup.activity;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.necer.calendar.WeekCalendar;
import com.orhanobut.logger.Logger;
import com.zenmevan.idreamstartup.R;
import com.zenmevan.idreamstartup.common.BaseActivity;
import com.zenmevan.idreamstartup.entity.CheckRoomBean;
import com.zenmevan.idreamstartup.entity.MeetingInfoListBean;
import com.zenmevan.idreamstartup.event.RefreshEvent;
import com.zenmevan.idreamstartup.utils.ToastUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * Views are bound from the layout named by getLayoutId, and the OkHttp callbacks reach them only
 * through runOnUiThread.
 */
public class HuiYiShiDetailActivity extends BaseActivity {

    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_yu_yue_state)
    TextView tvYuYueState;
    @BindView(R.id.tv_company)
    TextView tvCompany;
    @BindView(R.id.rv_yu_yue)
    RecyclerView rvYuYue;
    @BindView(R.id.iv_yu_yue_state)
    ImageView ivYuYueState;
    @BindView(R.id.rl_yu_yue)
    RelativeLayout rlYuYue;
    @BindView(R.id.tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.rl_start_time)
    RelativeLayout rlStartTime;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;
    @BindView(R.id.rl_end_time)
    RelativeLayout rlEndTime;
    @BindView(R.id.tv_yu_yue)
    TextView tvYuYue;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Room id from the intent extra "id": post sends it under "mid", while postCheck and
     * postSubmit send it under "id".
     */
    private String id;
    private WeekCalendar weekCalendar;
    private YuYueAdapter yuYueAdapter;
    /**
     * One list instance, refilled on each info reply and handed back to the adapter each time.
     */
    private List<MeetingInfoListBean.DataBean.NoticeInfoBean.MeetingInfoBean> list = new ArrayList<>();
    /**
     * Day text in yyyy-MM-dd form, shared by all three requests and used as the prefix of the
     * start and end texts.
     */
    private String meetingdate;
    private String xq_name;
    private String xqid;
    private String mid;
    /**
     * Today's date, with month counted from 1, used to tell whether a picked day has passed.
     */
    public  int year,month,day;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hui_yi_shi_detail;
    }

    @Override
    protected void initView() {
        if (getIntent()!=null){
             id = getIntent().getStringExtra("id");
            Logger.d("id的值"+id);
             meetingdate = getIntent().getStringExtra("meetingdate");
            Logger.d("meetingdate的值"+meetingdate);
        }
        yuYueAdapter = new YuYueAdapter();
        rvYuYue.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rvYuYue.setAdapter(yuYueAdapter);
        rvYuYue.setNestedScrollingEnabled(false);
        Calendar calendar=Calendar.getInstance();
        year=calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so March reads 2 and is stored as 3.
        month=calendar.get(Calendar.MONTH)+1;
        day=calendar.get(Calendar.DAY_OF_MONTH);
        // This replaces any meetingdate taken from the intent with today. The date is zero-padded
        // (month 3, day 5 gives "-03-05") like the LocalDate text of a date picked in the calendar
        // listener, so picked times compare as text.
        meetingdate=String.format(Locale.CHINA, "%d-%02d-%02d", year, month, day);
        // The title is not zero-padded: month 3 shows as "3月".
        tvTitle.setText(String.format(Locale.CHINA, "%d年%d月", year, month));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // runOnUiThread runs the action at once when called on the main thread, so the calendar
        // view is looked up and its listener set again on every resume.
        runOnUiThread(this::initCalendar);
    }

    private void initCalendar() {
        weekCalendar = findViewById(R.id.calender);

        weekCalendar.setOnWeekSelectListener(((date, isClick) -> {
            tvTitle.setText(String.format(Locale.CHINA, "%d年%d月", date.localDate.getYear(), date.localDate.getMonthOfYear()));
            // The picked day is kept even when it is in the past, and its bookings are loaded. A
            // past day also triggers a toast.
            meetingdate= date.localDate.toString();
            Logger.d("data值："+date.localDate.toString());
            Logger.d("date.localDate.getDayOfMonth()"+date.localDate.getDayOfMonth());
            // compare the whole date (year, month, day) with today
            int selected = date.localDate.getYear() * 10000 + date.localDate.getMonthOfYear() * 100 + date.localDate.getDayOfMonth();
            if (selected < year * 10000 + month * 100 + day){
                ToastUtils.showShortToast("预约已过期");
            }
            // Loads the picked day's bookings, since meetingdate was just replaced.
            post("https://api.example/meeting/meetinginfo");
            Logger.d("meetingdate值："+meetingdate);
        }));

    }

    @Override
    protected void initData() {
        // First load, for today's date set in initView.
        post("https://api.example/meeting/meetinginfo");
    }

    private void post(String url) {
        // A new client is built for each request.
        OkHttpClient okHttpClient = new OkHttpClient();
        //构造请求信息
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("token", token);
        builder.add("mid", id);
        builder.add("meetingdate", meetingdate);
        RequestBody body = builder.build();
        Request request = new Request.Builder().url(url).post(body).build();
        Call call = okHttpClient.newCall(request);
        // enqueue returns at once; the reply arrives later on another thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.d("网络请求失败"+e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Callbacks run on an OkHttp worker thread. A failure is only logged, and a non-2xx
                // response is closed.
                if (response.isSuccessful()){
                    // string() reads the whole body and closes it.
                    String result = response.body().string();
                    Logger.d("result的值"+result);
                    Gson gson = new Gson();
                    MeetingInfoListBean huiYiShiDetailBean = gson.fromJson(result,MeetingInfoListBean.class);
                    // Any code other than 0 leaves the screen as it was, without a message.
                    if (huiYiShiDetailBean.getCode()==0){
                         runOnUiThread(() ->{
                             // Once the user has left, the views are unbound.
                             if (isDestroyed()) {
                                 return;
                             }
                             xq_name = huiYiShiDetailBean.getData().getXq_name();
                             xqid=huiYiShiDetailBean.getData().getXqid();
                             // mid, xqid and xq_name are set only here. Until this response
                             // arrives, postCheck asks the user to try again later.
                             mid=huiYiShiDetailBean.getData().getNotice_info().getMid();
                             tvName.setText(huiYiShiDetailBean.getData().getXq_name());
                             // A count above zero shows as, for example, "3个预约" with the booked
                             // icon; zero shows the empty text and icon.
                             if (huiYiShiDetailBean.getData().getNotice_info().getNumber() > 0){
                                 tvYuYueState.setText(String.format(Locale.CHINA, "%d个预约",huiYiShiDetailBean.getData().getNotice_info().getNumber()));
                                 ivYuYueState.setImageResource(R.drawable.yu_yue);
                             }else {
                                 tvYuYueState.setText("暂无预约");
                                 ivYuYueState.setImageResource(R.drawable.no_yu_yue);
                             }
                             tvCompany.setText(huiYiShiDetailBean.getData().getXq_name());
                             // Both branches end the same way: the list holds only this reply's
                             // bookings.
                             if (list.size() > 0){
                                 list.clear();
                                 list.addAll(huiYiShiDetailBean.getData().getNotice_info().getMeeting_info());
                             }else {
                                 list.addAll(huiYiShiDetailBean.getData().getNotice_info().getMeeting_info());
                             }
                             // setNewData makes the adapter show this list and redraw.
                             yuYueAdapter.setNewData(list);
                        } );

                    }
                } else {
                    response.close();
                }

            }
        });
    }

    /**
     * Routes the back button, both time rows and the book button.
     */
    @OnClick({R.id.ll_back, R.id.rl_end_time, R.id.rl_start_time, R.id.tv_yu_yue})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                // RESULT_OK is returned whether or not a booking was made.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.rl_end_time:
                // The flags show only hours and minutes, and HH:mm pads them, so 9:05 becomes
                // "09:05"; type 2 marks an end time.
                TimePickerView endTime = new TimePickerBuilder(this, (date, v) -> {
                    SimpleDateFormat fmt = new SimpleDateFormat("HH:mm", Locale.CHINA);
                    Logger.d("结束时间" + fmt.format(date));
                    postCheck("https://api.example/meeting/checkdate", fmt.format(date), 2);

                }).setType(new boolean[]{false, false, false, true, true, false})
                        .build();
                endTime.show();
                break;
            case R.id.rl_start_time:
                // Same picker as the end time, but type 1 marks a start time.
                TimePickerView startTime = new TimePickerBuilder(this, (date, v) -> {
                    SimpleDateFormat fmt = new SimpleDateFormat("HH:mm", Locale.CHINA);
                    Logger.d("开始时间" + fmt.format(date));
                    /*使用OkHttp进行检查时间是否合理
                     */
                    postCheck("https://api.example/meeting/checkdate", fmt.format(date), 1);

                }).setType(new boolean[]{false, false, false, true, true, false})
                        .build();
                startTime.show();
                break;
            case R.id.tv_yu_yue:
                // Both texts are set only after a passed check, so an empty one means no time was
                // accepted.
                if (TextUtils.isEmpty(tvStartTime.getText().toString())){
                    ToastUtils.showShortToast("开始时间不能为空");
                    return;
                }
                if (TextUtils.isEmpty(tvEndTime.getText().toString())){
                    ToastUtils.showShortToast("结束时间不能为空");
                    return;
                }
                // The full "yyyy-MM-dd HH:mm" texts are sent, not the bare picker times.
                postSubmit("https://api.example/meeting/bookroom",tvStartTime.getText().toString(),tvEndTime.getText().toString());
                break;
                default:
                    break;
        }
    }
    /**
     * Sends the booking with the fields filled by the info reply and the opt value "submit".
     */
    private void postSubmit(String url,String start,String end) {
        OkHttpClient okHttpClient = new OkHttpClient();

        //构造请求信息
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("token", token);
        builder.add("meetingdate", meetingdate);
        builder.add("starttime", start);
        builder.add("endtime", end);
        builder.add("mid", mid);
        builder.add("id", id);
        builder.add("xqid",xqid);
        builder.add("xq_name",xq_name);
        builder.add("opt", "submit");
        RequestBody body = builder.build();
        Request request = new Request.Builder().url(url).post(body).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.d("网络请求失败" + e.getMessage());
                // The toast goes through runOnUiThread because this callback runs off the main
                // thread.
                runOnUiThread(() -> ToastUtils.showShortToast("网络请求失败"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String result = response.body().string();

                    Gson gson = new Gson();
                    CheckRoomBean checkRoomBean = gson.fromJson(result, CheckRoomBean.class);
                    runOnUiThread(() -> {
                        // A code of 0 is taken as a booking made; any other code shows the
                        // server's message.
                        if (checkRoomBean.getCode() == 0){
                            MaterialDialog materialDialog = new MaterialDialog.Builder(HuiYiShiDetailActivity.this)
                                    .customView(R.layout.dialog_yu_yue,
                                            false)
                                    .canceledOnTouchOutside(true)
                                    .show();
                            // The dialog closes after 1000 ms on the main looper, and the activity
                            // is finished with it, so no window is left on a finished activity.
                            new Handler().postDelayed(() -> {
                                materialDialog.dismiss();
                                finish();
                            },1000);
                            // Posted at once, before the dialog closes.
                            EventBus.getDefault().post(new RefreshEvent(true));
                        }else {
                            ToastUtils.showShortToast(checkRoomBean.getMessage());
                        }

                    });

                } else {
                    response.close();
                    // A non-2xx reply is shown to the user as a failed request.
                    runOnUiThread(() -> ToastUtils.showShortToast("网络请求失败"));
                }
            }
        });
    }

    /**
     * Checks one picked time: type 1 fills the start field and any other value the end field, but
     * the time is always sent as "starttime".
     */
    private void postCheck(String url, String time, int type) {
        // Without the room's info (not yet arrived, or failed) there is no mid to check against.
        if (mid == null) {
            ToastUtils.showShortToast("请稍后再试");
            return;
        }
        OkHttpClient okHttpClient = new OkHttpClient();

        //构造请求信息
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("token", token);
        // The check is made against the day currently chosen, not the date in any earlier field
        // text.
        builder.add("meetingdate", meetingdate);
        builder.add("starttime", time);
        builder.add("mid", mid);
        builder.add("id", id);
        RequestBody body = builder.build();
        Request request = new Request.Builder().url(url).post(body).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.d("网络请求失败" + e.getMessage());
                runOnUiThread(() -> ToastUtils.showShortToast("网络请求失败"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String result = response.body().string();

                    Gson gson = new Gson();
                    CheckRoomBean checkRoomBean = gson.fromJson(result, CheckRoomBean.class);
                    runOnUiThread(() -> {
                        // Once the user has left, the views are unbound.
                        if (isDestroyed()) {
                            return;
                        }
                        if (checkRoomBean.getCode() == 0){
                            if (type==1){
                                // The new start text is written first so that the comparison below
                                // uses it. Both texts share the padded "yyyy-MM-dd HH:mm" form, so
                                // text order matches time order: "… 09:30" sorts before "… 10:00".
                                tvStartTime.setText(String.format("%s %s", meetingdate, time));
                                if (!TextUtils.isEmpty(tvEndTime.getText().toString())){
                                   // An equal start and end fails this test, so the start is
                                   // cleared.
                                   if (tvStartTime.getText().toString().compareTo(tvEndTime.getText().toString())<0 ){
                                       tvStartTime.setText(String.format("%s %s", meetingdate, time));
                                   }else {
                                       tvStartTime.setText("");
                                       ToastUtils.showShortToast("开始时间不能晚于预约结束时间");
                                   }
                                }

                            }else {
                                // Written first so the comparison below sees the new end.
                                tvEndTime.setText(String.format("%s %s", meetingdate, time));
                                if (!TextUtils.isEmpty(tvStartTime.getText().toString())){
                                    // An end equal to the start fails this check and is cleared.
                                    if (tvEndTime.getText().toString().compareTo(tvStartTime.getText().toString())<=0){
                                        tvEndTime.setText("");
                                        ToastUtils.showShortToast("结束时间不能早于预约开始时间");
                                    }else {
                                        tvEndTime.setText(String.format("%s %s", meetingdate, time));
                                    }
                                }
                            }
                        }else {
                            ToastUtils.showShortToast(checkRoomBean.getMessage());
                        }
                    });

                } else {
                    // A non-2xx reply leaves both fields unchanged, without a toast.
                    response.close();
                }
            }
        });
    }

    /**
     * Each row shows one booking from the info reply.
     */
    public class YuYueAdapter extends BaseQuickAdapter<MeetingInfoListBean.DataBean.NoticeInfoBean.MeetingInfoBean, BaseViewHolder> {

        YuYueAdapter() {
            // Built with no data; rows arrive through setNewData in post.
            super(R.layout.activity_two_layout, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, MeetingInfoListBean.DataBean.NoticeInfoBean.MeetingInfoBean item) {
            // A row reads "start~end" followed by the booking's name.
            helper.setText(R.id.tv_yu_yue_time,item.getStarttime()+"~"+item.getEndtime())
                    .setText(R.id.tv_company,item.getXq_name());
        }
    }
}
