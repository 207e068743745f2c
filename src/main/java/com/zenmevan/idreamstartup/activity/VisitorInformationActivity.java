/*
 * Collects a visitor's name and phone number, typed in or picked from contacts, and a start time
 * chosen on a two-wheel picker of days and half-hour slots, then submits them as a form POST that
 * opens the invite card screen when the reply carries code 0. initView captures the current time
 * and shows it with a half-hour validity end. initData builds seven day labels and 48 slots,
 * computes the earliest selectable slot into index, and creates the picker once, so
 * setShowSelectTime depends on initData having run. The picker's done button rewrites both time
 * labels, and post sends the start label's text, not start_time, to the server.
 */
package com.zenmevan.idreamstartup.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.zenmevan.idreamstartup.AppConstants;
import com.zenmevan.idreamstartup.MyApplication;
import com.zenmevan.idreamstartup.R;
import com.zenmevan.idreamstartup.common.BaseActivity;
import com.zenmevan.idreamstartup.entity.CreateInviteCard;
import com.zenmevan.idreamstartup.utils.ContactsHelper;
import com.zenmevan.idreamstartup.utils.SimpleUtils;
import com.zenmevan.idreamstartup.utils.StringUtils;
import com.zenmevan.idreamstartup.utils.ToastUtils;
import com.zenmevan.idreamstartup.view.WheelViewDialog;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class VisitorInformationActivity extends BaseActivity implements WheelViewDialog.SetPopUpDismissClickListener {
    private long nowTime;
    private WheelViewDialog<String> wheelViewDialog;
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_shou_ji)
    EditText etShouJi;
    private String start_time;
    private ArrayList<String> hourDivide;
    int index;
    @BindView(R.id.tv_choose_start_time)
    TextView tvChooseStartTime;
    @BindView(R.id.tv_you_xiao_qi)
    TextView tvYouXiaoQi;
    @BindView(R.id.tv_create_invite_card)
    TextView tvCreateInviteCard;
    boolean flag = false;
    private View parentView;
    private String guest_name;
    private String guest_mobile;

    @Override
    protected int getLayoutId() {
        // This inflated copy of the layout is used only as the anchor view for showAtLocation in
        // setShowSelectTime.
        parentView = LayoutInflater.from(this).inflate(R.layout.activity_fang_ke_information,null);
        return R.layout.activity_fang_ke_information;
    }

    @Override
    protected void initView() {

        // Captured once: the day list, the default slot index and both initial labels are all
        // derived from this single value.
        nowTime = System.currentTimeMillis();
        Logger.d("now值：" + AppConstants.SIMPLE_DATE_FORMAT.format(nowTime));

        tvChooseStartTime.setText(SimpleUtils.getDateYMDHM(nowTime));
        // 1800000 ms is 30 minutes, so 10:05 shows an end of 10:35; the sum is a double, which
        // DateFormat.format accepts as a Number.
        tvYouXiaoQi.setText(String.format("%s(半小时有效期)", AppConstants.SIMPLE_DATE_FORMAT.format(nowTime + 1800000.00)));

    }

    @Override
    protected void initData() {
        // Entry 0 is today, which the wheel listeners below treat specially.
        ArrayList<String> dataList = getFutureSevenDays(nowTime);
        hourDivide = getDivideTime();
        getSelectIndex();

        setWheelViewDialog(dataList, hourDivide, nowTime);
    }

    /**
     * 获取当前时间的未来7天时间
     */

    public ArrayList<String> getFutureSevenDays(long baseTime) {
        // A base of 0 means "start from now"; any other value is used as given.
        long nowTime;
        if (baseTime == 0) {
            //如果为0，以当前时间为起点
            nowTime = System.currentTimeMillis();
        } else {
            //如果不为0，以该值的时间为起点
            nowTime = baseTime;
        }
        //一天的时间毫秒数
        long dayValues = 86400000;
        //存放格式化后时间的集合
        ArrayList<String> arrayLists = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            //时间加86400000是加一天的时间
            long nextDate = nowTime + dayValues * i;
            arrayLists.add(AppConstants.SIMPLE_DATE_FORMAT_ONE.format(nextDate));
        }
        return arrayLists;
    }

    /**
     * 获取一天中每半小时的时间点（00:00至23:30）
     */
    private ArrayList<String> getDivideTime() {
        // Builds 48 zero-padded labels where hour h sits at 2h and h:30 at 2h+1, e.g. "09:30" at
        // 19.
        ArrayList<String> ls = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            for (int j = 0; j < 2; j++) {
                if (j == 0) {
                    if (i < 10) {
                        ls.add("0" + i + ":00");
                    } else {
                        ls.add(i + ":00");
                    }
                } else if (j == 1) {
                    if (i < 10) {
                        ls.add("0" + i + ":30");
                    } else {
                        ls.add(i + ":30");
                    }

                }
            }
        }
        return ls;
    }


    /**
     * 根据当前时间计算右边时间轮默认选中的位置
     */

    public void getSelectIndex() {
        // Finds the first slot with the same hour, which is that hour's ":00" slot at 2h. Minutes
        // below 30 pick i+1 (the ":30" slot), and 30 or more pick i+2 (the next hour). For
        // example, 10:05 matches i = 20 and gives 21, "10:30", while 10:45 gives 22, "11:00". The
        // hour text from HM must match the zero-padded labels; if nothing matches, index keeps its
        // previous value.
        String hms = AppConstants.HM.format(nowTime);
        String[] hm = hms.split(":");
        for (int i = 0; i < hourDivide.size(); i++) {
            String all_hms = hourDivide.get(i);
            String[] all_hm = all_hms.split(":");
            if (hm[0].equals(all_hm[0])) {
                // BigDecimal.compareTo returns exactly -1, 0 or 1, so these three cases cover
                // every outcome.
                switch (new BigDecimal(hm[1]).compareTo(new BigDecimal(30))) {
                    case -1:
                        index = i + 1;
                        break;
                    case 0:
                        index = i + 2;
                        break;
                    case 1:
                        index = i + 2;
                        break;
                }
                // Only times from 23:30 to 23:59 produce 48, one past the last slot, and that index
                // is sent back to slot 0 ("00:00").
                if(index == 48){
                    index = 0;
                }
                break;
            }
        }
    }

    private void setWheelViewDialog(ArrayList<String> arrayList_date, ArrayList<String> arrayList_time, long time) {
        // The dialog is built once with index as the initial right-wheel position and is reused on
        // every later open.
        wheelViewDialog = new WheelViewDialog<>(this);
        wheelViewDialog.ShowDialog(arrayList_date, arrayList_time, index);
        wheelViewDialog.SetPopUpDismissClick(this);
        // The callback receives the cancel and done views and both wheels, so all picker behaviour
        // is wired up here.
        wheelViewDialog.setWheelOnclickListener((tv_wheelcancle, tv_wheeldone, wheelview_left, wheelview_right) -> {
            tv_wheelcancle.setOnClickListener(view -> {
                wheelViewDialog.dismiss();
                darkenBackground(1f);
            });

            //时间联动，当滑动左边时间轮的时候，右边时间轮要进行同步的变化
            wheelview_left.addChangingListener((wheel, oldValue, newValue) -> {
                //左边时间轮滑动到今天的时候右手边要滑动的位置
                if (wheel.getCurrentItem() == 0) {
                    // Returning to today jumps to the earliest allowed slot; any other day resets
                    // to "00:00" with animation.
                    wheelview_right.setCurrentItem(index);
                } else {
                    wheelview_right.setCurrentItem(0, true);
                }
            });

            //当左边时间轮在今天时，右边时间轮不能滑到默认位置之前
            wheelview_right.addChangingListener((wheel, oldValue, newValue) -> {
                if (wheelview_left.getCurrentItem() == 0) {
                    // While today is selected, a move to a slot before index snaps the wheel back
                    // to index.
                    if (newValue < index) {
                        wheel.setCurrentItem(index);
                    }
                }
            });

            tv_wheeldone.setOnClickListener(v -> {

                Logger.d("时间值左边时间：" + arrayList_date.get(wheelview_left.getCurrentItem())
                        + "右边时间：" + arrayList_time.get(wheelview_right.getCurrentItem()));

                // Keeps the first 11 characters of the day label as the date part and appends the
                // slot text directly, so the day format's leading 11 characters must end where the
                // time should begin.
                start_time = String.format("%s%s", arrayList_date.get(wheelview_left.getCurrentItem()).substring(0,11),arrayList_time.get(wheelview_right.getCurrentItem()));
                tvChooseStartTime.setText(start_time);
                // The validity label is recomputed from the text just displayed, not from a
                // timestamp.
                tvYouXiaoQi.setText(SimpleUtils.halfHourAfterTime(tvChooseStartTime.getText().toString()));
                flag = true;
                wheelViewDialog.dismiss();
                darkenBackground(1f);
            });
        });
    }

    //点击事件
    @OnClick({R.id.ll_back, R.id.iv_contact, R.id.tv_choose_start_time,R.id.tv_create_invite_card})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                onBackPressed();
                break;
            case R.id.iv_contact:
                if (ContextCompat.checkSelfPermission(MyApplication.getInstances(), Manifest.permission.READ_CONTACTS)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Request code 1 is matched in onRequestPermissionsResult, which then starts
                    // the same contact pick.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 1);
                } else {
                    // Request code 0 is the contact pick; onActivityResult does not check the
                    // code.
                    startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 0);
                }
                break;
            case R.id.tv_choose_start_time:
                setShowSelectTime();
                break;
            case R.id.tv_create_invite_card:
                requestCreateCard();
                break;
            default:
                break;
        }
    }

    private void setShowSelectTime() {
        darkenBackground(.5f);
        wheelViewDialog.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Changes the alpha of the whole activity window: 0.5 dims it while the picker is open, and 1
     * restores it on cancel or done.
     */
    public void darkenBackground(Float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    //弹窗显示之后点击取消调用此方法
    @Override
    public void DismissClick() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // An empty grantResults, as when the request is interrupted, is treated the same as a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //如果允许相应的权限
                startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 0);
            } else {
                ToastUtils.showShortToast("拒绝权限该功能将无法使用");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && !StringUtils.isBlank(data.toString())) {
            Map<String, String> map = ContactsHelper.getMoblieName(getContentResolver(), data);
            if (map != null) {
                String conName = null;
                // When the helper returns the phone number as the name, the name field is given
                // null so the number is not shown twice.
                if (!map.get("name").equals(map.get("phone")))
                    conName = map.get("name");
                String conPhone = map.get("phone");
                etName.setText(conName);
                etShouJi.setText(conPhone);
            } else {
                ToastUtils.showShortToast("请开启通讯录权限");
            }
        }
    }

    private void requestCreateCard() {
        // Both inputs are trimmed, so whitespace-only entries count as empty in the checks below.
        guest_name = etName.getText().toString().trim();
        guest_mobile = etShouJi.getText().toString().trim();

        // The checks run in order: both empty, then name, then mobile, and each shows its own
        // toast and stops.
        if (TextUtils.isEmpty(guest_name) && TextUtils.isEmpty(guest_mobile)){
            ToastUtils.showShortToast("请输入访客姓名和访客手机号");
            return;
        }
        if (TextUtils.isEmpty(guest_name)){
            ToastUtils.showShortToast("请输入访客姓名");
            return;
        }
        if (TextUtils.isEmpty(guest_mobile)){
            ToastUtils.showShortToast("请输入访客手机号");
            return;
        }
        if(!TextUtils.isEmpty(tvChooseStartTime.getText())){
            post("https://officeapi.example/visitor/addvistor");
        }
    }
    private void post(String url) {
        OkHttpClient okHttpClient = new OkHttpClient();

        FormBody.Builder bodyBuilder = new FormBody.Builder();
        // token comes from BaseActivity and is sent with every visitor creation.
        bodyBuilder.add("token", token);
        bodyBuilder.add("guest_name", guest_name);
        bodyBuilder.add("guest_mobile", guest_mobile);
        // The displayed label is sent, so it holds either the initial time or the picker's
        // composed value.
        bodyBuilder.add("start_time", tvChooseStartTime.getText().toString());
        RequestBody body = bodyBuilder.build();

        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        Call call = okHttpClient.newCall(request);
        // enqueue runs the callbacks off the main thread, which is why the failure toast goes
        // through runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.d("网络请求失败" + e.getMessage());
                runOnUiThread(() -> ToastUtils.showShortToast("网络请求失败"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read only on success; a non-success response is closed without being
                // read.
                if (response.isSuccessful()) {// 回调的方法执行在子线程。
                    String result = response.body().string();
                    Logger.d("result值" + result);
                    Gson gson = new Gson();
                    CreateInviteCard createInviteCard = gson.fromJson(result, CreateInviteCard.class);
                    // Only code 0 opens the invite card and finishes this screen. Other codes
                    // leave the user here with no message.
                    if (createInviteCard.getCode() == 0) {
                        Bundle bundle = new Bundle();
                        // The new guest's id is passed to InviteCardActivity as a string under
                        // "fid".
                        bundle.putString("fid",String.valueOf(createInviteCard.getData().getVisit_info().getGuest_id()));
                        skipToActivityAndFinish(InviteCardActivity.class,bundle);
                    }
                } else {
                    response.close();
                }
            }
        });
    }

}
