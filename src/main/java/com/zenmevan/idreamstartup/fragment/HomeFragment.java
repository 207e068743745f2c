/*
 * Shows a QR code built from a string fetched by POSTing the stored token to the qrcode endpoint.
 * initView reads token and xqid from preferences once; initData and a tap on the code image both
 * call post. For a 2xx reply with error 0, its callback uses token, xqid and the returned string
 * on the main thread to pick one of three panels, then draws the string as a square QR bitmap.
 * Failures are only logged.
 */
package com.zenmevan.idreamstartup.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.zxing.WriterException;
import com.orhanobut.logger.Logger;
import com.zenmevan.idreamstartup.R;
import com.zenmevan.idreamstartup.common.BaseFragment;
import com.zenmevan.idreamstartup.entity.HomeBean;
import com.zenmevan.idreamstartup.utils.QrcodeUtils;
import com.zenmevan.idreamstartup.utils.SharedPreferencesUtils;
import com.zenmevan.idreamstartup.utils.ToastUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HomeFragment extends BaseFragment {
    @BindView(R.id.ll_switch_qrcode)
    LinearLayout llSwitchQrcode;
    @BindView(R.id.iv_qrcode)
    ImageView ivQrcode;
    @BindView(R.id.ll_no_add_company)
    LinearLayout llNoAddCompany;
    @BindView(R.id.ll_no_data)
    LinearLayout llNoData;
    @BindView(R.id.ll_have_data)
    LinearLayout llHaveData;
    Unbinder unbinder;
    private String token;
    /**
     * Read once in initView; values of 0 or below select the no-company panel, and positive values
     * allow the QR panels.
     */
    private int xqid;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView() {
        token = (String) SharedPreferencesUtils.get(getActivity(), "token", "");
        // the token itself is a credential and is never written to the log
        Logger.d("token值：" + (TextUtils.isEmpty(token) ? "" : "***"));
        // The cast assumes the stored value is an Integer; -1 is the default passed when none is
        // saved.
        xqid = (Integer) SharedPreferencesUtils.get(getActivity(), "xqid", -1);
        Logger.d("xqid值：" + xqid);
    }

    @Override
    protected void initData() {
        post("https://api.example/opendoor/qrcode_ll");
    }


    private void post(String url) {
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        // Only the token is sent; xqid is not part of this request and only picks the panel shown
        // from the reply.
        bodyBuilder.add("token", token);
        RequestBody body = bodyBuilder.build();
        Request request = new Request.Builder().url(url).post(body).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.d("网络请求失败" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    Gson gson = new Gson();
                    HomeBean homeBean = gson.fromJson(result, HomeBean.class);
                    // This bean reports success as getError() == 0; any other value, like a
                    // non-2xx reply, leaves the screen unchanged.
                    if (homeBean.getError() == 0) {
                        String qrcode = homeBean.get_$0().getQrcode();
                        Logger.d("qrcode值：" + qrcode);
                        runOnUiThread(()->{
                            // Without a token no visibility changes here.
                            if (!TextUtils.isEmpty(token) && xqid > 0 && !TextUtils.isEmpty(qrcode)) {//已结入园、有token
                                // Only llNoAddCompany is null-checked; the other two panels are
                                // assumed to be bound whenever it is.
                                if(llNoAddCompany != null){
                                    llNoAddCompany.setVisibility(View.GONE);
                                    llNoData.setVisibility(View.GONE);
                                    llHaveData.setVisibility(View.VISIBLE);
                                }
                            } else if (!TextUtils.isEmpty(token) && xqid <= 0) {
                                if(llNoAddCompany != null){
                                    llNoAddCompany.setVisibility(View.VISIBLE);
                                    llNoData.setVisibility(View.GONE);
                                    llHaveData.setVisibility(View.GONE);
                                }

                            } else if (!TextUtils.isEmpty(token) && xqid > 0 && TextUtils.isEmpty(qrcode)) {
                                if(llNoAddCompany != null){
                                    llNoAddCompany.setVisibility(View.GONE);
                                    llNoData.setVisibility(View.VISIBLE);
                                    llHaveData.setVisibility(View.GONE);
                                }
                            }
                            // Example: a 1080-pixel-wide screen gives w = 1080 - (int) 324.0 = 756
                            // and h = 756, a square about 70% of the screen width.
                            int w = QrcodeUtils.getScreenWidth(getActivity()) -
                                    (int) (QrcodeUtils.getScreenWidth(getActivity()) * 0.3);
                            int h = w;
                            try {
                                // An empty qrcode draws nothing, so the image keeps any earlier
                                // code; an encoding WriterException only shows a toast.
                                if (ivQrcode != null && !TextUtils.isEmpty(qrcode)){
                                    ivQrcode.setImageBitmap(QrcodeUtils.Create2DCodes(qrcode, w, h));
                                }
                            } catch (WriterException e) {
                                e.printStackTrace();
                                ToastUtils.showShortToast("二维码生成失败");
                            }
                        });

                    }
                } else {
                    response.close();
                }
            }
        });

    }

    @OnClick(R.id.iv_qrcode)
    public void onViewClicked() {
        post("https://api.example/opendoor/qrcode_ll");
    }
}
