/*
 * Shows the details of one team, identified by the xqid extra the screen is started with. initView
 * reads xqid and prepares the RichText cache, and initData posts xqid together with the inherited
 * token. The OkHttp callback then moves back to the UI thread to fill the text fields, load the
 * logo and team images, and render the rich-text description. Network failures show a short toast.
 * onDestroy clears the RichText state that was bound during rendering.
 */
package com.zenmevan.idreamstartup.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fbb360.imageloader.ImageLoader;
import com.fbb360.imageloader.ImageLoaderUtil;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.zenmevan.idreamstartup.R;
import com.zenmevan.idreamstartup.common.BaseActivity;
import com.zenmevan.idreamstartup.entity.TeamDetailBean;
import com.zenmevan.idreamstartup.utils.ToastUtils;
import com.zzhoujay.richtext.RichText;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class TeamDetailActivity extends BaseActivity {
    @BindView(R.id.iv_company)
    ImageView ivCompany;
    @BindView(R.id.tv_company)
    TextView tvCompany;
    @BindView(R.id.tv_introduce)
    TextView tvIntroduce;
    @BindView(R.id.iv_team)
    ImageView ivTeam;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_official_web)
    TextView tvOfficialWeb;
    @BindView(R.id.tv_responsible)
    TextView tvResponsible;
    @BindView(R.id.ll_back)
    LinearLayout llBack;

    /**
     * Taken from the starting intent, where TeamIntroduceActivity puts a tapped team's xqid. It
     * stays null if the extra is missing.
     */
    private String xqid;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_team_detail;
    }

    @Override
    protected void initView() {
        // Sets the cache directory that RichText.from relies on later in the reply handler.
        RichText.initCacheDir(this);
        if (getIntent() != null) {
            xqid = getIntent().getStringExtra("xqid");
        }
    }

    @Override
    protected void initData() {
        post("https://service.example/introduction/teamdetail");
    }

    private void post(String url) {

        OkHttpClient okHttpClient = new OkHttpClient();

        FormBody.Builder bodyBuilder = new FormBody.Builder();
        // token is not declared in this class, so this is the value inherited from the base
        // screen.
        bodyBuilder.add("token", token);
        bodyBuilder.add("xqid", xqid);

        RequestBody body = bodyBuilder.build();
        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.d("网络请求失败"+e.getMessage());
                // The toast is posted to the UI thread because onFailure runs on an OkHttp worker
                // thread.
                runOnUiThread(() -> ToastUtils.showShortToast("网络请求失败"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Non-2xx replies and codes other than 0 leave the screen unfilled.
                if (response.isSuccessful()) {
                    final String result = response.body().string();
                    Logger.d("result"+result);
                    Gson gson = new Gson();
                    final TeamDetailBean teamDetailBean = gson.fromJson(result, TeamDetailBean.class);
                    if (teamDetailBean.getCode() == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Once the user has left, the views are unbound.
                                if (isDestroyed()) {
                                    return;
                                }
                                // Every field shown here comes from data.notice_detail in the
                                // parsed reply.
                                tvCompany.setText(teamDetailBean.getData().getNotice_detail().getXq_name());
                                tvIntroduce.setText(teamDetailBean.getData().getNotice_detail().getIntroduction());
                                // The address gets a label in front of it, so an address of X
                                // shows as 地址：X.
                                tvAddress.setText(String.format("地址：%s",teamDetailBean.getData().getNotice_detail().getAddress()));
                                tvPhone.setText(teamDetailBean.getData().getNotice_detail().getXq_telphone());
                                tvOfficialWeb.setText(teamDetailBean.getData().getNotice_detail().getWebsite());
                                tvResponsible.setText(teamDetailBean.getData().getNotice_detail().getXq_head());
                                // The company logo is loaded without any check, unlike the team
                                // image below.
                                ImageLoader imageLoader = new ImageLoader.Builder()
                                        .path(teamDetailBean.getData().getNotice_detail().getPrint_corp_log())
                                        .imgView(ivCompany)
                                        .build();
                                ImageLoaderUtil.getInstance().loadImage(TeamDetailActivity.this, imageLoader);


                                // An empty xq_img, or a null or empty first URL, hides the team
                                // image instead of loading it.
                                if (!teamDetailBean.getData().getNotice_detail().getXq_img().isEmpty()
                                        && !TextUtils.isEmpty(teamDetailBean.getData().getNotice_detail().getXq_img().get(0))) {
                                    ivTeam.setVisibility(View.VISIBLE);
                                    ImageLoader imageLoaderOne = new ImageLoader.Builder()
                                            .path(teamDetailBean.getData().getNotice_detail().getXq_img().get(0))
                                            .imgView(ivTeam)
                                            .build();
                                    ImageLoaderUtil.getInstance().loadImage(TeamDetailActivity.this, imageLoaderOne);
                                } else {
                                    ivTeam.setVisibility(View.GONE);
                                }

                                // bind ties the rendered text to this activity, which is what lets
                                // RichText.clear(this) in onDestroy release it. showBorder(false)
                                // turns off borders around embedded images.
                                RichText.from(teamDetailBean.getData().getNotice_detail().getXq_info())
                                        .bind(TeamDetailActivity.this)
                                        .showBorder(false)
                                        .into(tvContent);

                            }
                        });

                    }
                } else {
                    response.close();
                }
            }
        });
    }


    @OnClick(R.id.ll_back)
    public void onViewClicked() {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Releases the rich text bound to this screen.
        RichText.clear(this);
        super.onDestroy();
    }
}
