/*
 * Fetches one member's profile with a form POST of the stored token and the uid extra, then fills
 * the name, position and phone labels and loads the photo. initView reads uid before initData
 * sends the request, and the OkHttp callback hands the parsed result to dealData on the main
 * thread. Failures are only logged, leaving the labels as laid out.
 */
package com.zenmevan.idreamstartup.activity;

import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fbb360.imageloader.ImageLoader;
import com.fbb360.imageloader.ImageLoaderUtil;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.zenmevan.idreamstartup.R;
import com.zenmevan.idreamstartup.common.BaseActivity;
import com.zenmevan.idreamstartup.entity.MemberInfoBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Shows one team member, chosen by the "uid" extra: photo, name, position and phone.
 */
public class MemberDetailActivity extends BaseActivity {
    @BindView(R.id.iv_photo)
    CircleImageView ivPhoto;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_position)
    TextView tvPosition;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    private String uid;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_member_detail;
    }

    @Override
    protected void initView() {
        if (getIntent() != null) {
            // getStringExtra gives null when the caller sent no uid.
            uid = getIntent().getStringExtra("uid");
        }
    }

    @Override
    protected void initData() {
        // Runs after initView, so uid is already read; token comes from BaseActivity's onCreate.
        post("https://api.app.example/usercenter/memberinfo");
    }

    private void post(String url) {
        FormBody body = new FormBody.Builder()
                .add("token", token)
                .add("uid", uid)
                .build();
        Request request = new Request.Builder().url(url).post(body).build();
        // enqueue sends the call on an OkHttp worker thread, so both callbacks run off the main
        // thread.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.d("网络请求失败" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // The body can be read only once; Gson maps the JSON into MemberInfoBean.
                    MemberInfoBean memberInfoBean = new Gson().fromJson(response.body().string(), MemberInfoBean.class);
                    // Only code 0 updates the screen; any other code is dropped without a message.
                    if (memberInfoBean.getCode() == 0) {
                        // Views may only be changed on the main thread, hence the hop before
                        // dealData.
                        runOnUiThread(() -> dealData(memberInfoBean.getData().getUserinfo()));
                    }
                } else {
                    // Unsuccessful responses are closed to free the connection, since their body
                    // is never read.
                    response.close();
                }
            }
        });
    }

    private void dealData(MemberInfoBean.DataBean.UserinfoBean userinfo) {
        tvName.setText(userinfo.getU_realname());
        tvPosition.setText(userinfo.getU_position());
        tvPhone.setText(userinfo.getU_phone());
        ImageLoader imageLoader = new ImageLoader.Builder()
                .path(userinfo.getU_logo())
                .imgView(ivPhoto)
                .placeHolder(R.drawable.touxiang_icon)
                .build();
        ImageLoaderUtil.getInstance().loadImage(this, imageLoader);
    }

    @OnClick(R.id.ll_back)
    public void onViewClicked() {
        onBackPressed();
    }
}
