/*
 * Shows one activity's detail, fetched by its id, and lets the user sign up for it. initView reads
 * the id and a status flag from the intent and the saved token. initData posts the id and token to
 * the detail endpoint; the OkHttp callback parses the JSON on a background thread, then fills the
 * views on the UI thread. Tapping the sign-up label posts the same id and token to the join
 * endpoint. Its reply shows a dialog or the server's message, then the detail is fetched again.
 * The fields hid and token are shared by both requests, and both callbacks stop once the activity
 * is destroyed.
 */
package com.zenmevan.idreamstartup.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fbb360.imageloader.ImageLoader;
import com.fbb360.imageloader.ImageLoaderUtil;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.zenmevan.idreamstartup.R;
import com.zenmevan.idreamstartup.common.BaseActivity;
import com.zenmevan.idreamstartup.entity.HttpResult;
import com.zenmevan.idreamstartup.entity.HuoDongDetailBean;
import com.zenmevan.idreamstartup.utils.SharedPreferencesUtils;
import com.zenmevan.idreamstartup.utils.ToastUtils;
import com.zzhoujay.richtext.RichText;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HuoDongDetailActivity extends BaseActivity {
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_publish)
    TextView tvPublish;
    @BindView(R.id.iv_photo)
    ImageView ivPhoto;
    @BindView(R.id.tv_read_num)
    TextView tvReadNum;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_num)
    TextView tvNum;
    /**
     * Row shown only when the intent's huo_dong_status is "1"; hidden for any other value.
     */
    @BindView(R.id.rl_bao_ming_status)
    RelativeLayout rlBaoMingStatus;
    @BindView(R.id.tv_sign)
    TextView tvSign;
    @BindView(R.id.tv_sign_out)
    TextView tvSignOut;

    /**
     * Read from SharedPreferences with an empty-string default, so a user with no stored token
     * still sends the field, just empty.
     */
    private String token;
    /**
     * Activity id from the intent extra "hid"; both the detail request and the join request send
     * it, and it is passed on to BaoMingDetailActivity.
     */
    private String hid;
    private String huo_dong_status;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail;
    }

    @Override
    protected void initView() {
        // The cache directory is set up before any RichText.from call renders the activity content
        // into tvContent.
        RichText.initCacheDir(this);
        if (getIntent() != null) {
            hid = getIntent().getStringExtra("hid");
            huo_dong_status = getIntent().getStringExtra("huo_dong_status");
            // The intent must carry huo_dong_status, since getStringExtra returns null for a
            // missing extra and this call would then throw; the list screen passes "1".
            if (huo_dong_status.equals("1")) {//正在进行中，可以从活动列表跳转而来
                rlBaoMingStatus.setVisibility(View.VISIBLE);
            } else {//不显示报名状态
                rlBaoMingStatus.setVisibility(View.GONE);
            }
        }
        token = (String) SharedPreferencesUtils.get(this, "token", "");
    }

    @Override
    protected void initData() {
        // Sends the hid and token set in initView, so initView must already have run.
        post("https://api.example/activity/activitydetail");
    }

    /**
     * Builds a form POST with token and hid and enqueues it, so the method returns at once and the
     * views are filled later in the callback.
     */
    private void post(String url) {
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("token", token);
        bodyBuilder.add("hid", hid);
        RequestBody body = bodyBuilder.build();
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failures are only logged; the views keep their layout defaults.
                Logger.d("网络请求失败" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // The body is read as a string once, on OkHttp's thread, before anything
                    // touches the views.
                    final String result = response.body().string();
                    Gson gson = new Gson();
                    final HuoDongDetailBean huoDongDetailBean = gson.fromJson(result, HuoDongDetailBean.class);
                    // A reply with any code other than 0 is dropped without feedback.
                    if (huoDongDetailBean.getCode() == 0) {
                        // The callback runs off the main thread, so all view updates are posted to
                        // the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Once the user has left, the views are unbound.
                                if (isDestroyed()) {
                                    return;
                                }
                                Logger.d("result:" + result);
                                HuoDongDetailBean.DataBean.ActivityDetailBean detailBean =
                                        huoDongDetailBean.getData().getActivity_detail();
                                tvTitle.setText(detailBean.getH_title());
                                tvTime.setText(detailBean.getH_createtime());
                                tvPublish.setText(detailBean.getH_pubuser());
                                // A readnum of "35" gives "阅读 35"; a count of 12 below gives
                                // "12人".
                                tvReadNum.setText(String.format("阅读 %s", detailBean.getReadnum()));
                                ImageLoader imageLoader = new ImageLoader.Builder()
                                        .path(detailBean.getH_image())
                                        .imgView(ivPhoto)
                                        .build();
                                ImageLoaderUtil.getInstance().loadImage(HuoDongDetailActivity.this, imageLoader);
                                // The rendered content is bound to this activity, so
                                // RichText.clear in onDestroy can release it.
                                RichText.from(detailBean.getH_content()).bind(HuoDongDetailActivity.this).showBorder(false).into(tvContent);
                                tvNum.setText(String.format("%s人", detailBean.getCount()));
                                //根据状态判断报名还是已报名
                                if (detailBean.getStatus().equals("1") || detailBean.getStatus().equals("2")) {
                                    tvSignOut.setText("我要报名");
                                } else {
                                    tvSignOut.setText("已报名");
                                }
                            }
                        });
                    }
                } else {
                    // A non-2xx reply is closed without reading its body, and nothing on screen
                    // changes.
                    response.close();
                }
            }
        });
    }

    @OnClick({R.id.ll_back, R.id.ll_bao_ming, R.id.tv_sign_out})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                // Back and the sign-up label are handled here; the ll_bao_ming row opens the
                // sign-up detail screen for the same hid.
                onBackPressed();
                break;
            case R.id.ll_bao_ming:
                Bundle bundle = new Bundle();
                bundle.putString("hid", hid);
                skipToActivity(BaoMingDetailActivity.class, bundle);
                break;
            case R.id.tv_sign_out://我要报名
                // The join request goes out whatever the label currently reads; the server's code
                // decides the outcome.
                postBaoMing("https://api.example/activity/joinactivity");
                break;
        }
    }

    /**
     * Same form body as post, sent to the join endpoint; the reply is parsed as a generic
     * HttpResult, and that parsing happens on the UI thread.
     */
    private void postBaoMing(String url) {
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("token", token);
        bodyBuilder.add("hid", hid);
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
                if (response.isSuccessful()) {
                    final String result = response.body().string();
                    runOnUiThread(() -> {
                        // A screen the user has left can show no dialog.
                        if (isDestroyed()) {
                            return;
                        }
                        Logger.d("报名result值：" + result);
                        // Parsing runs inside the UI runnable, after the destroyed check, unlike
                        // in post.
                        HttpResult joinResult = new Gson().fromJson(result, HttpResult.class);
                        if (joinResult.getCode() != 0) {
                            ToastUtils.showShortToast(joinResult.getMsg());
                        } else {
                            //弹出提示对话框，延迟1秒关闭
                            final MaterialDialog dialog = new MaterialDialog.Builder(HuoDongDetailActivity.this)
                                    .customView(R.layout.dialog_bao_ming, false)
                                    .canceledOnTouchOutside(true).show();
                            // Created on the UI thread, so the delayed dismiss runs on the main
                            // looper 1000 ms after the dialog appears.
                            Handler handler = new Handler();
                            handler.postDelayed(dialog::dismiss, 1000);
                        }
                        // Only code 0 shows the dialog; another code shows the server's message.
                        // Re-fetching the detail updates the count and the button label.
                        post("https://api.example/activity/activitydetail");//更新数据
                    });
                } else {
                    response.close();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases the rich text bound to this screen.
        RichText.clear(this);
        super.onDestroy();
    }
}
