/*
 * Links a phone number to an account identified by the third_key intent extra, using two form
 * POSTs that share one helper. The code button reads all inputs, starts the countdown and posts
 * with type 1 to ask for an SMS code. The bind button validates the inputs and posts with type 2.
 * The shared post method builds the form body by type, enqueues it with OkHttp and handles the
 * reply on the UI thread. A successful bind replaces the stored token and moves on to
 * MainActivity. The public string fields hold the last values read from the inputs, and post sends
 * those, so they must be filled before post is called.
 */
package com.zenmevan.idreamstartup.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.zenmevan.idreamstartup.MainActivity;
import com.zenmevan.idreamstartup.R;
import com.zenmevan.idreamstartup.common.BaseActivity;
import com.zenmevan.idreamstartup.entity.BindPhoneBean;
import com.zenmevan.idreamstartup.entity.SmsBean;
import com.zenmevan.idreamstartup.utils.SharedPreferencesUtils;
import com.zenmevan.idreamstartup.utils.ToastUtils;
import com.zenmevan.idreamstartup.view.CountdownButton;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class BindPhoneActivity extends BaseActivity {
    @BindView(R.id.et_telephone)
    EditText etTelephone;
    @BindView(R.id.tv_acquire_verify_code)
    CountdownButton tvAcquireVerifyCode;
    @BindView(R.id.et_verify_code)
    EditText etVerifyCode;
    @BindView(R.id.et_set_passward)
    EditText etSetPassward;
    @BindView(R.id.et_sure_login_passward)
    EditText etSureLoginPassward;
    @BindView(R.id.tv_bind_telephone)
    TextView tvBindTelephone;

    /**
     * Read from the launching intent in initView and sent only with the bind request; it stays
     * null when the extra is absent.
     */
    public String third_key;

    /**
     * Snapshots of the input fields, refreshed on each click before post runs; post reads these
     * rather than the EditTexts.
     */
    public String phone;
    public String verify_code;
    public String set_login_psw;
    public String sure_login_psw;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_telephone;
    }

    @Override
    protected void initView() {
        if (getIntent() != null) {
            third_key = getIntent().getStringExtra("third_key");
            Logger.d("third_key是否为空：" + TextUtils.isEmpty(third_key));
        }
    }

    @Override
    protected void initData() {

    }


    /**
     * Both buttons reread every input so the fields hold the current text. Getting a code needs
     * only a non-empty phone; an empty phone does nothing and shows no message.
     */
    @OnClick({R.id.tv_bind_telephone, R.id.tv_acquire_verify_code})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_acquire_verify_code:
                phone = etTelephone.getText().toString();
                verify_code = etVerifyCode.getText().toString();
                set_login_psw = etSetPassward.getText().toString();
                sure_login_psw = etSureLoginPassward.getText().toString();
                if (!TextUtils.isEmpty(phone)) {
                    // The countdown starts before the request is sent, so it runs even when
                    // sending fails.
                    tvAcquireVerifyCode.start();
                    post("https://api.app.example/sms/sms", 1);
                }
                break;

            case R.id.tv_bind_telephone:
                phone = etTelephone.getText().toString();
                verify_code = etVerifyCode.getText().toString();
                set_login_psw = etSetPassward.getText().toString();
                sure_login_psw = etSureLoginPassward.getText().toString();
                // Checks run in this order, and the first empty field shows its toast and stops
                // the request. The two passwords must match; the confirmation is sent as new_psw.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showShortToast("请输入手机号");
                } else if (TextUtils.isEmpty(verify_code)) {
                    ToastUtils.showShortToast("验证码不能为空");
                } else if (TextUtils.isEmpty(set_login_psw)) {
                    ToastUtils.showShortToast("设置登录密码不能为空");
                } else if (TextUtils.isEmpty(sure_login_psw)) {
                    ToastUtils.showShortToast("确认登录密码不能为空");
                } else if (!set_login_psw.equals(sure_login_psw)) {
                    ToastUtils.showShortToast("两次密码输入不一致，请重新输入");
                } else {
                    post("https://api.app.example/user/bindphone", 2);
                }
                break;
        }
    }

    /**
     * The type picks both the form fields and how the reply is parsed. Type 1 sends phone with
     * type 0 and mt 1 for an SMS code. Type 2 sends phone, verify, new_psw and third_key. Any
     * other value posts an empty form and ignores the reply. A new OkHttpClient is built on every
     * call.
     */
    private void post(String url, int type) {
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        if (type == 1) {
            Logger.d("phone的值" + phone);
            bodyBuilder.add("phone", phone);
            bodyBuilder.add("type", "0");
            bodyBuilder.add("mt", "1");
        } else if (type == 2) {
            bodyBuilder.add("phone", phone);
            bodyBuilder.add("verify", verify_code);
            bodyBuilder.add("new_psw", sure_login_psw);
            Logger.d("此时third_key是否为空" + TextUtils.isEmpty(third_key));
            bodyBuilder.add("third_key", third_key);
        }
        RequestBody body = bodyBuilder.build();
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Call call = okHttpClient.newCall(request);
        // OkHttp runs these callbacks on a background thread, so every toast and the navigation
        // are moved to the UI thread with runOnUiThread.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request is only logged; the user sees no message.
                Logger.d("网络请求失败" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // The body is read here, off the UI thread, and only the resulting string is
                    // captured by the lambda.
                    String result = response.body().string();
                    Gson gson = new Gson();
                    runOnUiThread(() -> {
                        if (type == 1) {
                            SmsBean smsBean = gson.fromJson(result, SmsBean.class);
                            // The SMS reply counts as sent on code 200, while the bind reply below
                            // succeeds on code 0.
                            if (smsBean.getCode() == 200) {
                                ToastUtils.showShortToast("发送成功");
                            } else {
                                ToastUtils.showShortToast("发送失败");
                            }
                            Logger.d("发送验证码result值：" + result);
                        } else if (type == 2) {
                            BindPhoneBean bindPhoneBean = gson.fromJson(result, BindPhoneBean.class);
                            if (bindPhoneBean.getCode() == 0) {
                                // The old token is removed before the new one from the reply is
                                // stored; then MainActivity opens and this screen closes. A
                                // non-zero code is only logged and leaves the user here.
                                SharedPreferencesUtils.remove(BindPhoneActivity.this, "token");
                                SharedPreferencesUtils.put(BindPhoneActivity.this, "token", bindPhoneBean.getData().getToken());
                                skipToActivityAndFinish(MainActivity.class, null);
                            }
                            Logger.d("绑定手机code值" + bindPhoneBean.getCode());
                        }
                    });
                } else {
                    // Non-2xx replies are closed without being read and give no feedback.
                    response.close();
                }
            }
        });

    }
}
