/*
 * Shows one feedback item with its status and the company's reply. initView reads the item id from
 * the launching Intent, and initData posts it with the token inherited from the base class to the
 * complaint-detail endpoint. OkHttp delivers the answer on a background thread, where Gson parses
 * it. Only when the parsed code is 0 are the fields copied into the views, on the UI thread. The
 * status string picks both the label and the colour of the status view, and a non-success HTTP
 * response is simply closed.
 */
package com.zenmevan.idreamstartup.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.zenmevan.idreamstartup.R;
import com.zenmevan.idreamstartup.common.BaseActivity;
import com.zenmevan.idreamstartup.entity.AdviceDetailBean;
import com.zenmevan.idreamstartup.utils.ToastUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AdviceDetailActivity extends BaseActivity {

    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.iv_advice)
    ImageView ivAdvice;
    @BindView(R.id.tv_advice)
    TextView tvAdvice;
    @BindView(R.id.tv_advice_time)
    TextView tvAdviceTime;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.rl_advice)
    RelativeLayout rlAdvice;
    @BindView(R.id.iv_ping_lun)
    ImageView ivPingLun;
    @BindView(R.id.tv_replay_name)
    TextView tvReplayName;
    @BindView(R.id.tv_replay_content)
    TextView tvReplayContent;
    @BindView(R.id.tv_replay_time)
    TextView tvReplayTime;
    /**
     * Taken from the "id" Intent extra and sent as the "id" form field. It stays null if there is
     * no Intent.
     */
    private String id;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_advice_detail;
    }

    @Override
    protected void initView() {
        // The title bar text is fixed here rather than in the layout.
        tvTitle.setText("详情");
        if (getIntent() != null) {
            id = getIntent().getStringExtra("id");
        }
    }

    @Override
    protected void initData() {
        post("https://api.startup.example/complaint/complaintdetail");
    }

    private void post(String url) {
        // A new client is built for every request, so nothing is shared between calls.
        OkHttpClient okHttpClient = new OkHttpClient();

        FormBody.Builder bodyBuilder = new FormBody.Builder();
        // token belongs to the base class; this class only reads it.
        bodyBuilder.add("token", token);
        bodyBuilder.add("id", id);

        RequestBody body = bodyBuilder.build();

        Request request = new Request.Builder().url(url).post(body).build();

        Call call = okHttpClient.newCall(request);
        // enqueue returns at once, and both callbacks run on an OkHttp worker thread, so every
        // view update below is posted with runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The screen keeps its layout defaults.
                Logger.d("网络请求失败" + e.getMessage());
                // Toasts must be shown from the main thread, hence the post.
                runOnUiThread(() -> ToastUtils.showShortToast("网络请求失败"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // string() reads the whole body and closes it, so this branch needs no
                    // explicit close.
                    String result = response.body().string();
                    Gson gson = new Gson();
                    AdviceDetailBean adviceDetailBean = gson.fromJson(result, AdviceDetailBean.class);
                    // Only code 0 changes the screen; any other code is dropped without a message.
                    if (adviceDetailBean.getCode() == 0) {
                        runOnUiThread(() -> {
                            // Once the user has left, the views are unbound.
                            if (isDestroyed()) {
                                return;
                            }
                            // Every displayed field comes from the inner data object nested inside
                            // data.
                            tvAdvice.setText(adviceDetailBean.getData().getData().getContent());
                            tvAdviceTime.setText(adviceDetailBean.getData().getData().getCreateTime());
                            tvReplayName.setText(adviceDetailBean.getData().getData().getCorpName());
                            tvReplayContent.setText(adviceDetailBean.getData().getData().getReply());
                            // For example, status "2" sets the not-adopted label in red. A value
                            // other than "1", "2" or "3" leaves the status view with its inflated
                            // text and colour.
                            switch (adviceDetailBean.getData().getData().getStatus()) {
                                case "1":
                                    tvStatus.setText("已采纳");
                                    tvStatus.setTextColor(getResources().getColor(R.color.blue));
                                    break;
                                case "2":
                                    tvStatus.setText("未采纳");
                                    tvStatus.setTextColor(getResources().getColor(R.color.red));
                                    break;
                                case "3":
                                    tvStatus.setText("待处理");
                                    tvStatus.setTextColor(getResources().getColor(R.color.dai_chu_li));
                                    break;
                            }
                        });
                    }
                } else {
                    // Closing the unread body releases the connection when the server answers with
                    // a non-2xx code.
                    response.close();
                }
            }
        });
    }

    @OnClick(R.id.ll_back)
    public void onViewClicked() {
        // The title-bar back area behaves exactly like the system back key.
        onBackPressed();
    }
}
