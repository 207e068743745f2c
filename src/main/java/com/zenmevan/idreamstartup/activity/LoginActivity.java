/*
 * Checks the phone and password fields, then posts them to the login endpoint and, on success,
 * stores the returned token and xqid and replaces itself with MainActivity. The WeChat path asks
 * the Umeng share SDK for the WeChat profile and forwards its uid to BindPhoneActivity. Server
 * messages reach onEvent because BaseActivity registers any screen that declares a @Subscribe
 * method.
 */
package com.zenmevan.idreamstartup.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zenmevan.idreamstartup.MainActivity;
import com.zenmevan.idreamstartup.R;
import com.zenmevan.idreamstartup.common.BaseActivity;
import com.zenmevan.idreamstartup.entity.LoginBean;
import com.zenmevan.idreamstartup.event.ServerMsgEvent;
import com.zenmevan.idreamstartup.network.APIService;
import com.zenmevan.idreamstartup.network.BaseSubscriber;
import com.zenmevan.idreamstartup.utils.SharedPreferencesUtils;
import com.zenmevan.idreamstartup.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Login with phone and password, or with WeChat, which goes on to bind a phone. The server's
 * messages arrive as ServerMsgEvent and are shown as toasts.
 */
public class LoginActivity extends BaseActivity {
    @BindView(R.id.et_telephone)
    EditText etTelephone;
    @BindView(R.id.et_passward)
    EditText etPassward;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    /**
     * MAIN thread mode lets the toast be shown even when the event is posted from a network
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ServerMsgEvent event) {
        ToastUtils.showShortToast(event.getDesc());
    }

    @OnClick({R.id.tv_login, R.id.tv_wechat_login})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_login:
                String phone = etTelephone.getText().toString();
                String psw = etPassward.getText().toString();
                // The phone is checked first, so with both fields empty only the phone prompt
                // appears and no request is sent.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showShortToast("请输入手机号");
                } else if (TextUtils.isEmpty(psw)) {
                    ToastUtils.showShortToast("密码不能为空");
                } else {
                    login(phone, psw);
                }
                break;
            case R.id.tv_wechat_login:
                // getPlatformInfo returns the profile as a string map; only its uid entry is used
                // here.
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {

                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                        Bundle bundle = new Bundle();
                        // The WeChat uid travels as the third_key extra; this screen is not
                        // finished, so backing out of BindPhoneActivity returns to login.
                        bundle.putString("third_key", data.get("uid"));
                        skipToActivity(BindPhoneActivity.class, bundle);
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                        ToastUtils.showShortToast(t.getMessage());
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform, int action) {

                    }
                });
                break;
        }
    }

    private void login(String phone, String psw) {
        // A new Retrofit client and APIService are built on each tap; the RxJava2 adapter lets
        // login return an observable and Gson parses the reply.
        APIService apiService = new Retrofit.Builder()
                .baseUrl("https://api.app.example/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(APIService.class);
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("psw", psw);
        // The request runs on an io thread and the result is delivered on the main thread, so
        // handlerSuccess can write preferences and start an activity directly.
        apiService.login(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<LoginBean>() {
                    @Override
                    public void handlerSuccess(LoginBean data) {
                        // These keys are the ones BaseActivity reads in onCreate, so MainActivity
                        // and every later screen start with this token and xqid.
                        SharedPreferencesUtils.put(LoginActivity.this, "token", data.getToken());
                        SharedPreferencesUtils.put(LoginActivity.this, "xqid", data.getXqid());
                        // Finishing removes login from the back stack.
                        skipToActivityAndFinish(MainActivity.class, null);
                    }
                });
    }
}
