/*
 * Shows the signed-in user's profile. initView reads the saved token and posts it as a form field
 * to the profile endpoint, and the asynchronous callback parses the JSON reply with Gson into
 * MyBean. Only a reply with code 0 reaches dealData. dealData runs on the UI thread, fills the
 * name, position and company-name labels, and loads the user's logo URL into both circular images.
 * Five rows route their clicks to onViewClicked, and each opens another screen without extras.
 */
package com.zenmevan.idreamstartup.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fbb360.imageloader.ImageLoader;
import com.fbb360.imageloader.ImageLoaderUtil;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.zenmevan.idreamstartup.R;
import com.zenmevan.idreamstartup.activity.KaoQingRecordActivity;
import com.zenmevan.idreamstartup.activity.MyActivity;
import com.zenmevan.idreamstartup.activity.MyTeamActivity;
import com.zenmevan.idreamstartup.activity.MyYuYueActivity;
import com.zenmevan.idreamstartup.activity.SetActivity;
import com.zenmevan.idreamstartup.common.BaseFragment;
import com.zenmevan.idreamstartup.entity.MyBean;
import com.zenmevan.idreamstartup.utils.SharedPreferencesUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MeFragment extends BaseFragment {

    @BindView(R.id.tv_me)
    TextView tvMe;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_work)
    TextView tvWork;
    @BindView(R.id.tv_line)
    View tvLine;
    @BindView(R.id.iv_company)
    CircleImageView ivCompany;
    @BindView(R.id.tv_company_name)
    TextView tvCompanyName;
    @BindView(R.id.iv_photo)
    CircleImageView ivPhoto;
    @BindView(R.id.rl_name)
    RelativeLayout rlName;
    @BindView(R.id.iv_one)
    ImageView ivOne;
    @BindView(R.id.rl_team)
    RelativeLayout rlTeam;
    @BindView(R.id.iv_two)
    ImageView ivTwo;
    @BindView(R.id.rl_yu_yue)
    RelativeLayout rlYuYue;
    @BindView(R.id.iv_three)
    ImageView ivThree;
    @BindView(R.id.rl_huo_dong)
    RelativeLayout rlHuoDong;
    @BindView(R.id.iv_four)
    ImageView ivFour;
    @BindView(R.id.rl_open_record)
    RelativeLayout rlOpenRecord;
    @BindView(R.id.iv_fifth)
    ImageView ivFifth;
    @BindView(R.id.rl_set)
    RelativeLayout rlSet;

    /**
     * Read from SharedPreferences in initView, defaulting to an empty string, and sent by post as
     * the only form field, so it must be set before post runs.
     */
    private String token;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    protected void initView() {
        token = (String) SharedPreferencesUtils.get(getActivity(),"token","");
        // The request is sent once, when the view is set up; nothing in this class refreshes the
        // profile later.
        post("https://api.example/usercenter/myinfo");
    }

    @Override
    protected void initData() {

    }
    /**
     * Builds a fresh OkHttpClient for each call and enqueues the POST, so the callbacks below run
     * on an OkHttp worker thread rather than the main thread.
     */
    private void post(String url) {
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("token", token);
        RequestBody body = bodyBuilder.build();
        final Request request = new Request.Builder().url(url).post(body).build();
        final Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged; the views keep whatever the layout shows by
                // default.
                Logger.d("网络请求失败" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx reply is just closed. On success, string() reads the whole body and
                // closes it.
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    Gson gson = new Gson();
                    final MyBean myBean = gson.fromJson(result, MyBean.class);
                    // Any code other than 0 is ignored silently, so the profile views stay
                    // unfilled.
                    if (myBean.getCode() == 0) {
                        // View setters must run on the main thread, so dealData is posted there
                        // instead of being called from this worker-thread callback.
                        runOnUiThread(() -> dealData(myBean.getData().getUserinfo()));
                    }
                } else {
                    response.close();
                }
            }
        });
    }

    private void dealData(MyBean.DataBean.UserinfoBean userinfo) {
        tvName.setText(userinfo.getU_username());
        tvWork.setText(userinfo.getU_position());
        tvCompanyName.setText(userinfo.getXq_name());
        // The photo gets a placeholder drawable that shows while loading or if the URL fails.
        ImageLoader imageLoader = new ImageLoader.Builder()
                .path(userinfo.getU_logo())
                .imgView(ivPhoto)
                .placeHolder(R.drawable.touxiang_icon)
                .build();
        ImageLoaderUtil.getInstance().loadImage(getContext(),imageLoader);
        // The company image is loaded from the same u_logo URL as the photo, but without a
        // placeholder.
        ImageLoader imageLoaderOne = new ImageLoader.Builder()
                .path(userinfo.getU_logo())
                .imgView(ivCompany)
                .build();
        ImageLoaderUtil.getInstance().loadImage(getContext(),imageLoaderOne);
    }
    /**
     * Only the five ids in this list are wired to this method, so tapping rl_name does nothing;
     * each case passes a null bundle to skipToActivity.
     */
    @OnClick({R.id.rl_huo_dong, R.id.rl_open_record, R.id.rl_set,R.id.rl_team,R.id.rl_yu_yue})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_huo_dong://我报名的活动
                skipToActivity(MyActivity.class,null);
                break;
            case R.id.rl_open_record://开放记录
                skipToActivity(KaoQingRecordActivity.class,null);
                break;
            case R.id.rl_set://设置
                skipToActivity(SetActivity.class,null);
                break;
            case R.id.rl_team://我的团队
                skipToActivity(MyTeamActivity.class,null);
                break;
            case R.id.rl_yu_yue://我的预约
                skipToActivity(MyYuYueActivity.class,null);
                break;
        }
    }
}
