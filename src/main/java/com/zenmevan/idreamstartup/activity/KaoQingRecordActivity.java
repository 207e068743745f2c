/*
 * Shows the user's door-open records for a day chosen on a month calendar. Picking a date posts
 * the token inherited from BaseActivity and the picked date to a door-log endpoint. On a code-0
 * reply, the returned entries replace the shared list, which is handed to the adapter; when there
 * are no entries, an empty-state text is shown instead. Month and year changes on the calendar
 * update the heading through monthNow and yearNow, and the adapter binds each record's device name
 * and creation time to a row.
 */
package com.zenmevan.idreamstartup.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aigestudio.datepicker.cons.DPMode;
import cn.aigestudio.datepicker.views.DatePicker;
import cn.aigestudio.datepicker.views.MonthView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.zenmevan.idreamstartup.R;
import com.zenmevan.idreamstartup.common.BaseActivity;
import com.zenmevan.idreamstartup.entity.OpenDoorRecordBean;

import java.io.IOException;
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

public class KaoQingRecordActivity extends BaseActivity {
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.dp)
    DatePicker picker;
    @BindView(R.id.rv_open_door_record)
    RecyclerView rvOpenDoorRecord;
    @BindView(R.id.tv_open_record)
    TextView tvOpenRecord;
    /**
     * Shared backing list: it is cleared and refilled on each non-empty reply, then passed to the
     * adapter as its data.
     */
    List<OpenDoorRecordBean.DataBean.MyopendoorBean> myopendoorBeanList = new ArrayList<>();


    /**
     * Date string from the calendar's pick listener; it is null until the first pick, which is
     * also when the first request is sent.
     */
    private String pickedDate;
    private OpenDoorRvAdapter openDoorRvAdapter;
    /**
     * The shown month, from today's; changed through the listener below.
     */
    public int monthNow = Calendar.getInstance().get(Calendar.MONTH) + 1;
    /**
     * Year counterpart of monthNow; onYearChange updates it, and the heading built in
     * onMonthChange reads it.
     */
    public int yearNow = Calendar.getInstance().get(Calendar.YEAR);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_kao_qing_record;
    }

    @Override
    protected void initView() {
        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH)+1;
        // The first heading uses the picker's own year and month labels; later headings come from
        // the format in onMonthChange, which appends 月.
        tvTime.setText(String.format(Locale.CHINA,"%s年%s",picker.getTvYear().getText(),picker.getTvMonth().getText()));
        // Calendar.MONTH is zero-based, so one is added; in March, mMonth is 2 + 1 = 3.
        picker.setDate(mYear, mMonth);
        picker.setMode(DPMode.SINGLE);

        // Every pick sends a fresh request, and pickedDate is sent as tmpdate.
        picker.setOnDatePickedListener(date -> {
            pickedDate = date;
            Logger.d("pickedDate值：" + pickedDate);
            post("https://officeapi.example/usercenter/mydoor_log");
        });
        picker.getMonthView().setOnDateChangeListener(new MonthView.OnDateChangeListener() {
            @Override
            public void onMonthChange(int month) {
                // Only the month callback rewrites the heading, so a year change appears only at
                // the next month change.
                monthNow = month ;
                Logger.d("monthNow的值：" + monthNow);
                tvTime.setText(String.format(Locale.CHINA,"%d年%d月", yearNow,monthNow));
            }

            @Override
            public void onYearChange(int year) {
                yearNow =  year;
                Logger.d("yearNow的值：" + yearNow);
            }
        });
    }

    @Override
    protected void initData() {
        initAdapter();
    }

    private void initAdapter() {
        openDoorRvAdapter = new OpenDoorRvAdapter();
        rvOpenDoorRecord.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvOpenDoorRecord.setAdapter(openDoorRvAdapter);
        rvOpenDoorRecord.setNestedScrollingEnabled(false);
    }

    /**
     * post方式请求
     */
    private void post(String url) {
        // A new client is built per request and the call is enqueued, so the reply arrives off the
        // main thread and view work is posted back with runOnUiThread.
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("token", token);
        Logger.d("此时pickedDate的值：" + pickedDate);
        bodyBuilder.add("tmpdate", pickedDate);

        RequestBody body = bodyBuilder.build();
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.d("网络请求失败" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Non-2xx responses are closed unread; network failures are only logged.
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    final Gson gson = new Gson();
                    final OpenDoorRecordBean openDoorRecordBean = gson.fromJson(result, OpenDoorRecordBean.class);
                    if (openDoorRecordBean.getCode() == 0) {
                        //获得解析的数据
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A non-empty record list shows the RecyclerView and hides the
                                // empty-state text; an empty one does the reverse and leaves the
                                // old list in place.
                                if(openDoorRecordBean.getData().getMyopendoor().size()>0){
                                    tvOpenRecord.setVisibility(View.GONE);
                                    rvOpenDoorRecord.setVisibility(View.VISIBLE);
                                    // Both branches end with the list holding exactly the new
                                    // records; the clear only matters when earlier records exist.
                                    if (myopendoorBeanList.size() > 0) {
                                        myopendoorBeanList.clear();
                                        myopendoorBeanList.addAll(openDoorRecordBean.getData().getMyopendoor());
                                    } else {
                                        myopendoorBeanList.addAll(openDoorRecordBean.getData().getMyopendoor());
                                    }

                                    dealData(myopendoorBeanList);
                                }else {
                                    tvOpenRecord.setVisibility(View.VISIBLE);
                                    rvOpenDoorRecord.setVisibility(View.GONE);
                                }
                            }
                        });
                    }

                    // The raw reply is logged for every successful HTTP response, whatever its
                    // code.
                    Logger.d("result值：" + result);
                } else {
                    response.close();
                }
            }
        });
    }

    private void dealData(List<OpenDoorRecordBean.DataBean.MyopendoorBean> myopendoorBeanList) {
        // setNewData gives the adapter this shared list as its data and refreshes the rows.
        openDoorRvAdapter.setNewData(myopendoorBeanList);
    }

    @OnClick(R.id.ll_back)
    public void onViewClicked() {
        onBackPressed();
    }

    /**
     * 开门记录的adapter
     */
    private class OpenDoorRvAdapter extends BaseQuickAdapter<OpenDoorRecordBean.DataBean.MyopendoorBean, BaseViewHolder> {
        public OpenDoorRvAdapter() {
            // The adapter starts with null data; rows appear once dealData supplies the list.
            super(R.layout.item_rv_door_record, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, OpenDoorRecordBean.DataBean.MyopendoorBean item) {
            helper.setText(R.id.tv_door, item.getDeviceName())//门名称
                    .setText(R.id.tv_time, item.getCreate_time());//开门时间
        }
    }
}
