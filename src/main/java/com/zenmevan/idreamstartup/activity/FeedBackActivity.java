/*
 * Submits a text suggestion or a feedback item to one of two endpoints, chosen by the advice_from
 * extra. initView sets the title and URL from that extra, and initData reads the stored token. The
 * submit button posts the token and the trimmed content when the text is not empty. On success the
 * screen shows a toast, posts a RefreshEvent on the default EventBus and finishes.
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
import com.zenmevan.idreamstartup.R;
import com.zenmevan.idreamstartup.common.BaseActivity;
import com.zenmevan.idreamstartup.entity.AdviceBean;
import com.zenmevan.idreamstartup.event.RefreshEvent;
import com.zenmevan.idreamstartup.utils.SharedPreferencesUtils;
import com.zenmevan.idreamstartup.utils.ToastUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 新增建议与意见反馈
 */
public class FeedBackActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_advice)
    EditText etAdvice;

    /**
     * Holds the advice_from extra: "1" for adding a suggestion, "2" for feedback. It also picks
     * the success toast later.
     */
    private String status;
    /**
     * Set only for status "1" or "2"; for any other value it stays null.
     */
    private String url;
    /**
     * Read from SharedPreferences with an empty-string default.
     */
    private String token;
    private String advice;//建议内容

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {
        if (getIntent() != null) {
            status = getIntent().getStringExtra("advice_from");
            if (status.equals("1")) {
                tvTitle.setText("新增建议");
                url = "https://api.app.example/complaint/addcomplaint";
            } else if (status.equals("2")) {
                tvTitle.setText("意见反馈");
                url = "https://api.app.example/user/feedback";

            }
        }
    }

    @Override
    protected void initData() {
        token = (String) SharedPreferencesUtils.get(this, "token", "");
    }

    @OnClick({R.id.ll_back, R.id.tv_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                onBackPressed();
                break;

            case R.id.tv_submit:
                advice = etAdvice.getText().toString().trim();
                // Whitespace-only input trims to empty and is rejected with a toast.
                if (!TextUtils.isEmpty(advice)) {
                    post(url);
                } else {
                    ToastUtils.showShortToast("建议不能为空");
                }
                break;
        }
    }

    /**
     * The url parameter shadows the field; the caller passes the field value chosen in initView.
     */
    private void post(String url) {
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("token", token);
        bodyBuilder.add("content", advice);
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
                // The toast is moved to the UI thread because this callback runs on an OkHttp
                // background thread.
                runOnUiThread(() -> ToastUtils.showShortToast("网络请求失败"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    Gson gson = new Gson();
                    AdviceBean adviceBean = gson.fromJson(result, AdviceBean.class);
                    // Only code 0 reacts. Any other code, or a non-2xx status, leaves the screen
                    // open without a message.
                    if (adviceBean.getCode() == 0) {
                        runOnUiThread(() -> {
                            // Any status other than "1" gets the feedback toast.
                            if (status.equals("1")) {
                                ToastUtils.showLongToast("建议添加成功");
                            } else {
                                ToastUtils.showLongToast("建议反馈成功");
                            }
                            // The event carries true so subscribers can refresh; it is posted
                            // before finish closes this screen.
                            EventBus.getDefault().post(new RefreshEvent(true));
                            finish();
                        });
                    }
                } else {
                    response.close();
                }
            }
        });
    }
}
