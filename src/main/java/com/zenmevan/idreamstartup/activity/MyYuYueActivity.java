/*
 * Shows the user's meeting-room bookings and lets each one be edited or cancelled. initView sets
 * which panels are visible and attaches a YuYueAdapter, and initData posts the booking-list
 * request. The request's callback moves to the UI thread, where dealList copies the returned rows
 * into the shared list field that the adapter reads. Cancelling a row goes from a confirmation
 * dialog to postDismiss. The list is then fetched again, both through a RefreshEvent handled by
 * onEvent and by postDismiss itself when the server returns code 0. The history links open
 * HuYueHistoryActivity.
 */
package com.zenmevan.idreamstartup.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.zenmevan.idreamstartup.R;
import com.zenmevan.idreamstartup.common.BaseActivity;
import com.zenmevan.idreamstartup.entity.DeleteYuYueBean;
import com.zenmevan.idreamstartup.entity.MyYuYueBean;
import com.zenmevan.idreamstartup.event.RefreshEvent;
import com.zenmevan.idreamstartup.utils.ToastUtils;
import com.zenmevan.idreamstartup.view.SlideRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyYuYueActivity extends BaseActivity {
    @BindView(R.id.rv_yu_yue)
    SlideRecyclerView rvYuYue;
    /**
     * Adapter attached to rvYuYue. It is built with no list, and dealList later hands it the list
     * field.
     */
    private YuYueAdapter yuYueRvAdapter;
    @BindView(R.id.tv_find_history)
    TextView tvFindHistory;
    @BindView(R.id.tv_find_history_one)
    TextView tvFindHistoryOne;
    @BindView(R.id.ll_no_add_company)
    LinearLayout llNoAddCompany;
    @BindView(R.id.ll_no_data)
    LinearLayout llNoData;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    /**
     * Rows from the last successful load. dealList refills this same instance, and YuYueAdapter
     * binds rows and counts items straight from it, so every change to it has to be followed by
     * notifyDataSetChanged.
     */
    List<MyYuYueBean.DataBean.MeetingdataBean> list = new ArrayList<>();
    /**
     * Latest confirmation dialog. Each tap on a dismiss button overwrites this field, and the
     * dialog's buttons dismiss whatever dialog the field holds when they are tapped.
     */
    private MaterialDialog dialog;

    /**
     * Reloads the list when the event's flag is true. In POSTING mode this runs on the thread that
     * posted the event, which is the UI thread for the event sent from the cancel dialog.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(RefreshEvent refreshEvent) {
        if (refreshEvent.isRefresh()) {
            post("https://api.example/usercenter/mybookroom");
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_yu_yue;
    }

    @Override
    protected void initView() {
        // With a token, an xqid of -1 shows llNoAddCompany in place of the list. Without a token
        // neither branch runs, so both views keep their layout visibility.
        if (!TextUtils.isEmpty(token) && xqid != -1) {
            llNoAddCompany.setVisibility(View.GONE);
            rvYuYue.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(token) && xqid == -1) {
            llNoAddCompany.setVisibility(View.VISIBLE);
            rvYuYue.setVisibility(View.GONE);
        }
        // Created with a null list. Until dealList passes it one, the item count still comes from
        // the empty list field, so zero rows are shown.
        yuYueRvAdapter = new YuYueAdapter(null);
        rvYuYue.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rvYuYue.setAdapter(yuYueRvAdapter);
        rvYuYue.setNestedScrollingEnabled(false);
    }

    @Override
    protected void initData() {
        // token has to be set before this call, because post puts it in the form body.
        post("https://api.example/usercenter/mybookroom");
    }

    /**
     * Posts token, current_page 1, page_size 10 and opt 1. No other page is requested anywhere in
     * this class.
     */
    private void post(String url) {
        OkHttpClient okHttpClient = new OkHttpClient();

        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("token", token);
        bodyBuilder.add("current_page", "1");
        bodyBuilder.add("page_size", "10");
        bodyBuilder.add("opt", "1");
        RequestBody body = bodyBuilder.build();

        Request request = new Request.Builder().url(url).post(body).build();

        Call call = okHttpClient.newCall(request);
        // enqueue runs these callbacks on an OkHttp worker thread, so every view change below goes
        // through runOnUiThread. A failure is only logged, and a non-zero code is ignored, leaving
        // the screen as it was.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.d("网络请求失败" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // string() reads the whole body and closes it, so only the unsuccessful branch
                    // needs an explicit close.
                    String result = response.body().string();
                    Gson gson = new Gson();
                    MyYuYueBean myYuYueBean = gson.fromJson(result, MyYuYueBean.class);
                    if (myYuYueBean.getCode() == 0) {
                        runOnUiThread(() -> {
                            // Once the user has left, the views are unbound.
                            if (isDestroyed()) {
                                return;
                            }
                            // dealList runs after this and sets tvFindHistory again from the row
                            // count, so its choice wins. For example, with have_history "1" but no
                            // rows, the link ends up hidden.
                            if (myYuYueBean.getData().getHave_history().equals("1")) {
                                tvFindHistory.setVisibility(View.VISIBLE);
                                tvFindHistory.setVisibility(View.VISIBLE);
                            } else {
                                tvFindHistory.setVisibility(View.GONE);
                                tvFindHistory.setVisibility(View.GONE);
                            }
                            dealList(myYuYueBean.getData().getMeetingdata());
                        });
                    }
                } else {
                    response.close();
                }
            }
        });
    }

    /**
     * Replaces the contents of the list field with the new rows, keeping the same list object that
     * the adapter reads, and then toggles the empty panel. For example, 3 rows hide llNoData and
     * show the list and the history link; 0 rows do the reverse.
     */
    private void dealList(List<MyYuYueBean.DataBean.MeetingdataBean> meetingdata) {
        if (list.size() > 0) {
            list.clear();
            list.addAll(meetingdata);
        } else {
            list.addAll(meetingdata);
        }

        if (meetingdata.size() > 0) {
            llNoData.setVisibility(View.GONE);
            rvYuYue.setVisibility(View.VISIBLE);
            tvFindHistory.setVisibility(View.VISIBLE);
        } else {
            llNoData.setVisibility(View.VISIBLE);
            rvYuYue.setVisibility(View.GONE);
            tvFindHistory.setVisibility(View.GONE);
        }
        // Passes the same list instance back and calls notifyDataSetChanged, which is what redraws
        // the rows after the in-place refill.
        yuYueRvAdapter.setDataSet(list);
    }

    /**
     * Both history views open the same history screen with no extras.
     */
    @OnClick({R.id.ll_back, R.id.tv_find_history, R.id.tv_find_history_one})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                onBackPressed();
                break;
            case R.id.tv_find_history:
                skipToActivity(HuYueHistoryActivity.class, null);
                break;
            case R.id.tv_find_history_one:
                skipToActivity(HuYueHistoryActivity.class, null);
                break;
        }
    }

    /**
     * Cancels the booking with this id. On code 0 it shows the server's message and reloads the
     * list. A network failure shows a toast; any other code shows nothing to the user.
     */
    private void postDismiss(String url, String id) {
        OkHttpClient okHttpClient = new OkHttpClient();

        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("token", token);
        bodyBuilder.add("id", id);
        RequestBody body = bodyBuilder.build();

        Request request = new Request.Builder().url(url).post(body).build();

        Call call = okHttpClient.newCall(request);
        // These callbacks also run off the UI thread, so the toast and the reload are posted to
        // it.
        call.enqueue(new okhttp3.Callback() {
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
                    DeleteYuYueBean deleteYuYueBean = gson.fromJson(result, DeleteYuYueBean.class);
                    if (deleteYuYueBean.getCode() == 0) {
                        runOnUiThread(() -> {
                            ToastUtils.showShortToast(deleteYuYueBean.getMessage());
                            // The reload only enqueues another request; the new rows arrive
                            // through the callback of post.
                            post("https://api.example/usercenter/mybookroom");
                        });
                    }
                } else {
                    response.close();
                }
            }
        });
    }

    /**
     * Quick-adapter form of a booking row built on item_rv_yu_yue. Its edit button sends only the
     * id and type "2". Its confirm button enqueues the cancel first and then dismisses the dialog.
     */
    public class YuYueRvAdapter extends BaseQuickAdapter<MyYuYueBean.DataBean.MeetingdataBean, BaseViewHolder> {

        YuYueRvAdapter() {
            super(R.layout.item_rv_yu_yue, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, MyYuYueBean.DataBean.MeetingdataBean item) {
            ImageView edit = helper.getView(R.id.iv_edit);
            TextView delete = helper.getView(R.id.tv_dismiss);
            helper.setText(R.id.tv_name, item.getRoom_name())
                    .setText(R.id.tv_state, item.getUse_status())
                    .setText(R.id.tv_time, "预约时间" + item.getRoom_time());

            edit.setOnClickListener(view -> {
                Bundle bundle = new Bundle();
                bundle.putString("id", item.getId());
                bundle.putString("type", "2");
                skipToActivity(HuiYiShiDetailActivity.class, bundle);
            });
            delete.setOnClickListener(view -> {
                // Stored in the activity field so that the button lambdas below can dismiss it.
                dialog = new MaterialDialog.Builder(MyYuYueActivity.this).customView(R.layout.dialog_delete, false).show();
                View customView = dialog.getCustomView();
                if (customView != null) {
                    TextView sure = customView.findViewById(R.id.tv_sure);
                    TextView cancle = customView.findViewById(R.id.tv_cancle);
                    sure.setOnClickListener(sureView -> {
                        postDismiss("https://api.example/meeting/cancel", item.getId());
                        dialog.dismiss();
                    });
                    cancle.setOnClickListener(cancleView -> dialog.dismiss());
                }
            });
        }
    }

    /**
     * Adapter attached to rvYuYue. mList holds whatever setDataSet received, but row binding and
     * the item count read the activity's list field. Because dealList passes that same list, the
     * two are one object after the first load.
     */
    public class YuYueAdapter extends RecyclerView.Adapter<YuYueAdapter.ListHolder> {

        private List<MyYuYueBean.DataBean.MeetingdataBean> mList;  //所有数据的集合

        public YuYueAdapter(List<MyYuYueBean.DataBean.MeetingdataBean> list) {
            mList = list;
        }

        //获取所有数据
        public List<MyYuYueBean.DataBean.MeetingdataBean> getDataSet() {
            return mList;
        }

        //初始化和更新数据
        public void setDataSet(List<MyYuYueBean.DataBean.MeetingdataBean> list) {
            mList = list;
            // Full redraw; no per-item change notifications are sent.
            notifyDataSetChanged();
        }

        @Override
        public ListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(MyYuYueActivity.this).inflate(R.layout.item_rv_yu_yue, parent, false);
            ListHolder listHolder = new ListHolder(view);
            return listHolder;
        }

        @Override
        public void onBindViewHolder(ListHolder holder, int position) {
            // Reads from the activity's list field, not from mList.
            MyYuYueBean.DataBean.MeetingdataBean meetingdataBean = list.get(position);
            holder.tv_name.setText(meetingdataBean.getRoom_name());
            holder.tv_state.setText(meetingdataBean.getUse_status());
            holder.tv_time.setText(String.format("预约时间%s", meetingdataBean.getRoom_time()));
            // Opens the room detail screen with the booking id, type "2" and the booking time as
            // meetingdate.
            holder.iv_edit.setOnClickListener(view -> {
                Bundle bundle = new Bundle();
                bundle.putString("id", meetingdataBean.getId());
                bundle.putString("type", "2");
                bundle.putString("meetingdate", meetingdataBean.getRoom_time());
                skipToActivity(HuiYiShiDetailActivity.class, bundle);
            });
            holder.tv_dismiss.setOnClickListener(view -> {
                dialog = new MaterialDialog.Builder(MyYuYueActivity.this).customView(R.layout.dialog_delete, false).show();
                View customView = dialog.getCustomView();
                if (customView != null) {
                    TextView sure = customView.findViewById(R.id.tv_sure);
                    TextView cancle = customView.findViewById(R.id.tv_cancle);
                    // The dialog closes first, then the cancel request is enqueued, and then a
                    // RefreshEvent is posted at once. That event triggers a reload through onEvent
                    // without waiting for the cancel's result, and postDismiss reloads again if
                    // the server answers code 0.
                    sure.setOnClickListener(sureView -> {
                        dialog.dismiss();
                        postDismiss("https://api.example/meeting/cancel", meetingdataBean.getId());
                        EventBus.getDefault().post(new RefreshEvent(true));
                    });
                    cancle.setOnClickListener(cancleView -> dialog.dismiss());
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts the same list field that onBindViewHolder reads, so every bound position is
            // within range.
            return list.size();
        }

        /**
         * Looks up the row's views once per holder, so binding does not search the view tree on
         * every bind.
         */
        public class ListHolder extends RecyclerView.ViewHolder {
            TextView tv_name;
            TextView tv_state;
            TextView tv_time;
            public TextView tv_dismiss;
            ImageView iv_edit;
            LinearLayout ll_parent;
            public LinearLayout ll_root;

            public ListHolder(View itemView) {
                super(itemView);
                tv_name = itemView.findViewById(R.id.tv_name);
                tv_state = itemView.findViewById(R.id.tv_state);
                tv_time = itemView.findViewById(R.id.tv_time);
                tv_dismiss = itemView.findViewById(R.id.tv_dismiss);
                iv_edit = itemView.findViewById(R.id.iv_edit);
                ll_parent = itemView.findViewById(R.id.ll_parent);
                ll_root = itemView.findViewById(R.id.ll_root);
            }
        }
    }
}
