/*
 * Shows a visitor invitation card. The visitor id from the launching Intent is posted to a
 * visitor-details endpoint. The JSON reply fills in the validity badge, the visit start and end
 * times, the visitor's name and phone, and a QR code bitmap built from the returned code URL. The
 * reply also supplies a share link, which the send button passes to the Umeng share panel (WeChat
 * or SMS) after asking for any missing storage permissions. The send button does nothing until the
 * reply has stored that link.
 */
package com.zenmevan.idreamstartup.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.zxing.WriterException;
import com.orhanobut.logger.Logger;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.zenmevan.idreamstartup.R;
import com.zenmevan.idreamstartup.common.BaseActivity;
import com.zenmevan.idreamstartup.entity.InviteCardBean;
import com.zenmevan.idreamstartup.utils.QrcodeUtils;
import com.zenmevan.idreamstartup.utils.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class InviteCardActivity extends BaseActivity {

    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.tv_send)
    TextView tvSend;
    @BindView(R.id.iv_you_xiao)
    ImageView ivYouXiao;
    @BindView(R.id.iv_line)
    ImageView ivLine;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_you_xiao_qi)
    TextView tvYouXiaoQi;
    @BindView(R.id.tv_fang_ke)
    TextView tvFangKe;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.iv_qrcode)
    ImageView ivQrcode;
    @BindView(R.id.ll_one)
    LinearLayout llOne;
    @BindView(R.id.ll_two)
    LinearLayout llTwo;
    @BindView(R.id.ll_three)
    LinearLayout llThree;
    @BindView(R.id.ll_four)
    LinearLayout llFour;
    @BindView(R.id.rl_content)
    RelativeLayout rlContent;

    /**
     * Visitor id read from the Intent's "fid" extra in initView; it is the only form field of the
     * details request.
     */
    private String fid;
    /**
     * Text encoded into the QR image, taken from the reply's visit_info on the UI thread.
     */
    private String qrcode;
    /**
     * Share link from the reply; it stays empty until the reply is processed, which makes the send
     * button return early.
     */
    private String inviteUrl;
    /**
     * Reused buffer of storage permissions still missing; it is rebuilt on every send tap.
     */
    List<String> list;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_card;
    }

    @Override
    protected void initView() {
        // getStringExtra yields null when the extra is absent, so fid can stay null.
        if (getIntent() != null) {
            fid = getIntent().getStringExtra("fid");
        }
    }

    @Override
    protected void initData() {
        post("https://officeapi.example/visitor/vistordetails");
    }

    /**
     * A new OkHttpClient is built per call and the request is enqueued, so the callback runs off
     * the main thread; view updates are therefore posted through runOnUiThread.
     */
    private void post(String url) {
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("fid", fid);

        RequestBody body = bodyBuilder.build();
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request is only logged; the card keeps its layout defaults.
                Logger.d("网络请求失败" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Non-2xx replies are closed without parsing; on success, string() reads the body
                // and releases it.
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    final Gson gson = new Gson();
                    final InviteCardBean inviteCardBean = gson.fromJson(result, InviteCardBean.class);
                    // Only code 0 updates the card; any other code leaves it unchanged.
                    if (inviteCardBean.getCode() == 0) {
                        //获得解析的数据
                        runOnUiThread(() -> {
                                    // Once the user has left, the views are unbound.
                                    if (isDestroyed()) {
                                        return;
                                    }
                                    // The first use_qrcode entry decides the badge: the value 已过期
                                    // shows the guoqi drawable, and anything else shows youxiao.
                                    if(inviteCardBean.getData().getUse_qrcode().get(0).getValue().equals("已过期")){
                                        ivYouXiao.setImageResource(R.drawable.guoqi);
                                    }else {
                                        ivYouXiao.setImageResource(R.drawable.youxiao);
                                    }
                                    tvTime.setText(inviteCardBean.getData().getVisit_info().getStart_time());
                                    tvYouXiaoQi.setText(inviteCardBean.getData().getVisit_info().getEnd_time());
                                    // pagelist is read by position: index 0 fills the name and
                                    // index 1 fills the phone.
                                    tvName.setText(inviteCardBean.getData().getPagelist().get(0).getValue());
                                    Logger.d("来访者姓名：" + inviteCardBean.getData().getPagelist().get(0).getValue());
                                    tvPhone.setText(inviteCardBean.getData().getPagelist().get(1).getValue());
                                    Logger.d("来访者电话" + inviteCardBean.getData().getPagelist().get(1).getValue());
                                    qrcode = inviteCardBean.getData().getVisit_info().getQrcode_url();
                                    inviteUrl = inviteCardBean.getData().getVisit_info().getShare_url();
                                    // The QR side is the screen width minus 30 percent of it, with
                                    // the cut truncated to int; on a 1080-pixel screen that is
                                    // 1080 - 324 = 756 pixels, used for both width and height.
                                    int size = QrcodeUtils.getScreenWidth(InviteCardActivity.this)-(int)(QrcodeUtils.getScreenWidth(InviteCardActivity.this)*0.3);
                                    try {
                                        ivQrcode.setImageBitmap(QrcodeUtils.Create2DCodes(qrcode, size, size));
                                    } catch (WriterException e) {
                                        e.printStackTrace();
                                    }
                                }
                        );


                    }
                } else {
                    response.close();
                }
            }
        });

    }

    @OnClick({R.id.ll_back, R.id.tv_send})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                onBackPressed();
                break;
            case R.id.tv_send:
                if (TextUtils.isEmpty(inviteUrl)) {
                    return;
                } else {
                    if (list == null) {
                        list = new ArrayList<>();
                    } else {
                        list.clear();
                    }
                    // Write and read storage permissions are checked separately, so the list ends
                    // up with zero, one or two entries.
                    if ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                        list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }

                    if ((ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                        list.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    }
                    if (!list.isEmpty() && list.size() != 0) {
                        // Request code 1 ties this request to the case handled in
                        // onRequestPermissionsResult.
                        ActivityCompat.requestPermissions(this, list.toArray(new String[list.size()]), 1);
                    } else {
                        // When both permissions are already held, the share panel opens at once.
                        UmengShare();
                    }
                }
                break;
            default:
        }
    }

    /**
     * Wraps inviteUrl as a web link and opens the Umeng panel limited to WeChat and SMS; the
     * listener reports success, the error message or cancellation as a toast.
     */
    private void UmengShare() {
        UMWeb web = new UMWeb(inviteUrl);

        new ShareAction(this).withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.SMS)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        ToastUtils.showShortToast("分享成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        ToastUtils.showShortToast(throwable.getMessage());
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        ToastUtils.showShortToast("分享取消");
                    }
                }).open();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // A toast is shown at the first denied permission, and the loop stops there.
                for (int grant : grantResults) {
                    if (grant != PackageManager.PERMISSION_GRANTED) {
                        ToastUtils.showShortToast("拒绝权限，部分功能将无法使用！");
                        break;
                    }
                }
                // The share panel is opened after the loop whatever the grant results were.
                UmengShare();
                break;
            default:
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every activity result is also forwarded to UMShareAPI.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the UMShareAPI instance obtained for this activity once it is destroyed.
        UMShareAPI.get(this).release();
    }
}
