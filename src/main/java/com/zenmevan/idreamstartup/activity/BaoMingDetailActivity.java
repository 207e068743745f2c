/*
 * Shows who signed up for an activity. initView reads the "hid" extra and the stored token and
 * sets up a vertical list, then initData posts both to the join-detail endpoint. On code 0 the
 * parsed people list replaces the adapter's data, and the header shows the total count. Network
 * failures are only logged. BaoMingRvAdapter renders each person with a photo loaded from a path,
 * a real name and a company name.
 */
package com.zenmevan.idreamstartup.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fbb360.imageloader.ImageLoader;
import com.fbb360.imageloader.ImageLoaderUtil;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.zenmevan.idreamstartup.R;
import com.zenmevan.idreamstartup.common.BaseActivity;
import com.zenmevan.idreamstartup.entity.BaoMingDetailBean;
import com.zenmevan.idreamstartup.utils.SharedPreferencesUtils;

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

public class BaoMingDetailActivity extends BaseActivity {

    @BindView(R.id.rv_bao_ming)
    RecyclerView rvBaoMing;
    private BaoMingRvAdapter baoMingRvAdapter;
    @BindView(R.id.tv_num)
    TextView tvNum;

    private String hid;
    /**
     * Read from SharedPreferences under "token" with "" as the default. This field hides any
     * same-named field of the base class for the code in this class.
     */
    private String token;
    /**
     * Starts empty and is replaced as a whole by the list from each successful response.
     */
    private List<BaoMingDetailBean.DataBeanX.PeopleListBean.DataBean> dataBeanList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bao_ming_detail;
    }

    @Override
    protected void initView() {
        if (getIntent() != null) {
            hid = getIntent().getStringExtra("hid");
        }

        token = (String) SharedPreferencesUtils.get(this, "token", "");
        initAdapter();
    }

    private void initAdapter() {
        baoMingRvAdapter = new BaoMingRvAdapter();
        rvBaoMing.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvBaoMing.setAdapter(baoMingRvAdapter);
        // Turning off nested scrolling stops the list from handling scroll gestures on its own
        // when it sits inside another scrolling view.
        rvBaoMing.setNestedScrollingEnabled(false);
    }


    @Override
    protected void initData() {
        post("https://api.startup.example/activity/joindetail");
    }

    private void post(String url) {
        OkHttpClient okHttpClient = new OkHttpClient();

        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("token", token);
        bodyBuilder.add("hid", hid);


        RequestBody body = bodyBuilder.build();

        Request request = new Request.Builder().url(url).post(body).build();

        Call call = okHttpClient.newCall(request);
        // Both callbacks run on an OkHttp worker thread, so the adapter and views are only touched
        // inside runOnUiThread.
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
                    BaoMingDetailBean baoMingDetailBean = gson.fromJson(result, BaoMingDetailBean.class);
                    if (baoMingDetailBean.getCode() == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Once the user has left, the views are unbound.
                                if (isDestroyed()) {
                                    return;
                                }
                                dataBeanList = baoMingDetailBean.getData().getPeople_list().getData();
                                // For example, a number of 12 shows "共12人". Using %s formats the
                                // value whatever type getNumber returns.
                                tvNum.setText(String.format("共%s人", baoMingDetailBean.getData().getPeople_list().getNumber()));
                                dealBaoMingList(dataBeanList);
                            }
                        });
                    }
                } else {
                    response.close();
                }
            }
        });
    }


    private void dealBaoMingList(List<BaoMingDetailBean.DataBeanX.PeopleListBean.DataBean> dataBeanList) {
        // setNewData swaps in the whole list and refreshes the rows, so each response replaces
        // rather than appends.
        baoMingRvAdapter.setNewData(dataBeanList);
    }

    @OnClick(R.id.ll_back)
    public void onViewClicked() {
        onBackPressed();
    }

    public class BaoMingRvAdapter extends BaseQuickAdapter<BaoMingDetailBean.DataBeanX.PeopleListBean.DataBean, BaseViewHolder> {

        BaoMingRvAdapter() {
            // Passing null as the initial data gives an empty list until the first response
            // arrives.
            super(R.layout.item_rv_bao_ming, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, BaoMingDetailBean.DataBeanX.PeopleListBean.DataBean item) {

            ImageView imageView = helper.getView(R.id.iv_photo);
            ImageLoader imageLoader = new ImageLoader.Builder()
                    .path(item.getP_logo())
                    .imgView(imageView)
                    .build();
            ImageLoaderUtil.getInstance().loadImage(BaoMingDetailActivity.this, imageLoader);

            helper.setText(R.id.tv_name, item.getP_realname())
                    .setText(R.id.tv_company, item.getXq_name());
        }
    }
}
