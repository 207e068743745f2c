/*
 * Resets a forgotten password in two steps: request an SMS code for the entered phone, then post
 * the phone, code and new password. Both buttons first copy all four inputs into the public string
 * fields, which post and postSave then read. post sends the code request and treats code 200 as
 * sent. postSave checks that the two passwords match before posting. It closes the screen only
 * when the reply has code 0 and its message equals the success text.
 */
package com.zenmevan.idreamstartup.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.zenmevan.idreamstartup.R;
import com.zenmevan.idreamstartup.common.BaseActivity;
import com.zenmevan.idreamstartup.entity.ForgetPasswardBean;
import com.zenmevan.idreamstartup.entity.SmsBean;
import com.zenmevan.idreamstartup.utils.ToastUtils;
import com.zenmevan.idreamstartup.view.CountdownButton;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 忘记密码
 */
public class ForgetPswActivity extends BaseActivity {
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.et_telephone)
    EditText etTelephone;
    @BindView(R.id.tv_acquire_verify_code)
    CountdownButton tvAcquireVerifyCode;
    @BindView(R.id.et_verify_code)
    EditText etVerifyCode;
    @BindView(R.id.et_input_new_passward)
    EditText etInputNewPassward;
    @BindView(R.id.et_new_passward_once)
    EditText etNewPasswardOnce;

    /**
     * Snapshots of the inputs, taken on each click; the request methods read these, not the
     * EditTexts.
     */
    public String phone;
    public String verify_code;
    public String set_login_psw;
    public String sure_login_psw;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_passward;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @OnClick({R.id.ll_back, R.id.tv_acquire_verify_code, R.id.tv_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                onBackPressed();
                break;
            case R.id.tv_acquire_verify_code:
                phone = etTelephone.getText().toString();
                verify_code = etVerifyCode.getText().toString();
                set_login_psw = etInputNewPassward.getText().toString();
                sure_login_psw = etNewPasswardOnce.getText().toString();
                // Only a non-empty phone triggers the countdown and the request; an empty phone is
                // ignored without a message.
                if (!TextUtils.isEmpty(phone)) {
                    tvAcquireVerifyCode.start();
                    post("https://api.app.example/sms/sms");
                }
                break;

            case R.id.tv_save:
                phone = etTelephone.getText().toString();
                verify_code = etVerifyCode.getText().toString();
                set_login_psw = etInputNewPassward.getText().toString();
                sure_login_psw = etNewPasswardOnce.getText().toString();
                // postSave's only check is that the two passwords are equal.
                postSave("https://api.app.example/user/forgetpsw");
                break;
        }
    }

    /**
     * Sends phone with type 0 and mt 1; the reply counts as sent on code 200. Network failures are
     * only logged.
     */
    private void post(String url) {
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        Logger.d("phone的值" + phone);
        bodyBuilder.add("phone", phone);
        bodyBuilder.add("type", "0");
        bodyBuilder.add("mt", "1");
        RequestBody body = bodyBuilder.build();
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Call call = okHttpClient.newCall(request);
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
                    // Here parsing happens inside the UI-thread lambda, while postSave parses
                    // before switching threads.
                    runOnUiThread(() -> {
                        SmsBean smsBean = gson.fromJson(result, SmsBean.class);
                        if (smsBean.getCode() == 200) {
                            ToastUtils.showShortToast("发送成功");
                        } else {
                            ToastUtils.showShortToast("发送失败");
                        }
                        Logger.d("发送验证码result值：" + result);
                    });
                } else {
                    response.close();
                }
            }
        });
    }

    private void postSave(String url) {
        // Mismatched passwords show a toast and send nothing; the request goes out only when the
        // two texts are equal.
        if (set_login_psw.equals(sure_login_psw)) {
            OkHttpClient okHttpClient = new OkHttpClient();
            FormBody.Builder bodyBuilder = new FormBody.Builder();
            // token is inherited from BaseActivity. The confirmation password is the one sent as
            // new_psw.
            bodyBuilder.add("token", token);
            bodyBuilder.add("phone", phone);
            bodyBuilder.add("verify", verify_code);
            bodyBuilder.add("new_psw", sure_login_psw);
            RequestBody body = bodyBuilder.build();
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            Call call = okHttpClient.newCall(request);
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
                        ForgetPasswardBean forgetPasswardBean = gson.fromJson(result, ForgetPasswardBean.class);
                        // Code 0 shows the server's message, but only the exact success message
                        // closes the screen; code 0 with any other message leaves it open for
                        // another try.
                        if (forgetPasswardBean.getCode() == 0) {
                            runOnUiThread(() -> {
                                ToastUtils.showShortToast(forgetPasswardBean.getMessage());
                                if (forgetPasswardBean.getMessage().equals("修改成功")) {
                                    finish();
                                }
                            });
                        }
                        // The raw reply is logged for every 2xx response, whatever its code.
                        Logger.d("result值：" + result);
                    } else {
                        // Non-2xx replies are closed unread and show nothing to the user.
                        response.close();
                    }
                }
            });
        } else {
            ToastUtils.showShortToast("两次密码输入不一致，请重新输入");
        }
    }

}
