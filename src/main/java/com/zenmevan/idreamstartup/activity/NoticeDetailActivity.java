/*
 * Shows one notice. The nid from the launching intent and the stored token are posted to the
 * notice detail endpoint, and on code 0 the reply fills in the title, time, publisher, read count
 * and rich-text body. initView has to run before initData, because post sends the token and nid
 * that initView sets. onDestroy clears the rich text bound to this activity.
 */
package com.zenmevan.idreamstartup.activity;

import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.zenmevan.idreamstartup.R;
import com.zenmevan.idreamstartup.common.BaseActivity;
import com.zenmevan.idreamstartup.entity.GongGaoDetailBean;
import com.zenmevan.idreamstartup.utils.SharedPreferencesUtils;
import com.zzhoujay.richtext.RichText;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NoticeDetailActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_publish)
    TextView tvPublish;
    @BindView(R.id.tv_read_num)
    TextView tvReadNum;
    @BindView(R.id.tv_content)
    TextView tvContent;
    private String token;
    private String nid;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notice_detail;
    }

    @Override
    protected void initView() {
        // Without the nid extra, nid stays null for the request.
        if (getIntent() != null) {
            nid = getIntent().getStringExtra("nid");
        }
        token = (String) SharedPreferencesUtils.get(this, "token", "");
        // Sets up the RichText cache folder before any content is rendered into tvContent.
        RichText.initCacheDir(this);
    }

    @Override
    protected void initData() {
        post("https://api.example/notice/noticedetail");
    }

    @OnClick(R.id.ll_back)
    public void onViewClicked() {
        onBackPressed();
    }

    private void post(String url) {
        OkHttpClient okHttpClient = new OkHttpClient();

        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("token", token);
        bodyBuilder.add("nid", nid);
        RequestBody body = bodyBuilder.build();

        Request request = new Request.Builder().url(url).post(body).build();

        Call call = okHttpClient.newCall(request);
        // Callbacks run on an OkHttp worker thread. A failure is only logged, an unsuccessful
        // response is closed, and a non-zero code leaves the fields empty.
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
                    GongGaoDetailBean gongGaoDetailBean = gson.fromJson(result, GongGaoDetailBean.class);
                    if (gongGaoDetailBean.getCode() == 0) {
                        runOnUiThread(() -> {
                            // Once the user has left, the views are unbound.
                            if (!isDestroyed()) {
                                dealNoticeListData(gongGaoDetailBean.getData().getNotice_detail());
                            }
                        });
                    }
                } else {
                    response.close();
                }
            }
        });
    }

    private void dealNoticeListData(GongGaoDetailBean.DataBean.NoticeDetailBean notice_detail) {
        tvTitle.setText(notice_detail.getN_title());
        tvTime.setText(notice_detail.getN_pubtime());
        tvPublish.setText(notice_detail.getN_pubuser());
        // For example, a read count of 12 shows as 阅读12.
        tvReadNum.setText(String.format("阅读%s", notice_detail.getN_readnum()));
        // Renders n_info into tvContent. bind(this) ties the content to this activity so that
        // RichText.clear(this) in onDestroy can release it, and showBorder(false) turns off
        // RichText's border drawing.
        RichText.from(notice_detail.getN_info())
                .bind(this)
                .showBorder(false)
                .into(tvContent);
    }

    @Override
    protected void onDestroy() {
        // Releases the rich text bound to this screen.
        RichText.clear(this);
        super.onDestroy();
    }
}
