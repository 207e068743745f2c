/*
 * Lists visitor entries with status "1" from the visitor list endpoint, using the stored token and
 * a fixed first page. initView creates the adapter, initData reads the token and enqueues the
 * POST, and a 2xx response whose code is 0 is moved onto the main thread and handed to dealData,
 * which either loads the rows or shows the empty-state layout. A failed request is only logged, so
 * the screen stays as it was. Tapping a row opens InviteCardActivity with that visitor's id under
 * the key "fid".
 */
package com.zenmevan.idreamstartup.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.zenmevan.idreamstartup.R;
import com.zenmevan.idreamstartup.activity.InviteCardActivity;
import com.zenmevan.idreamstartup.common.BaseFragment;
import com.zenmevan.idreamstartup.entity.FangKeBean;
import com.zenmevan.idreamstartup.utils.SharedPreferencesUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Description:有效
 */
public class EffectiveFragment extends BaseFragment {
    @BindView(R.id.rv_effect)
    RecyclerView rvEffect;
    @BindView(R.id.ll_no_data)
    LinearLayout llNoData;
    Unbinder unbinder;
    private String token;
    private VisitorRvAdapter visitorRvAdapter;

    /**
     * Fixed at "1" and sent as the status form field; ExpiredFragment is the same screen with "3"
     * here.
     */
    private String status = "1";
    private String current_page = "1";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_effect;
    }

    @Override
    protected void initView() {
        initAdapter();

    }

    private void initAdapter() {
        visitorRvAdapter = new VisitorRvAdapter();
        rvEffect.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rvEffect.setAdapter(visitorRvAdapter);
        rvEffect.setNestedScrollingEnabled(false);

        visitorRvAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Rows are VisitListBean items, so the untyped adapter's element is cast back
                // before its id is read.
                FangKeBean.DataBean.VisitListBean visitListBean = (FangKeBean.DataBean.VisitListBean) adapter.getData().get(position);
                Bundle bundle = new Bundle();
                bundle.putString("fid", visitListBean.getId());
                skipToActivity(InviteCardActivity.class, bundle);
            }
        });
    }

    @Override
    protected void initData() {
        // The stored token, with "" passed as the default, is read before post because post puts
        // it in the form body.
        token = (String) SharedPreferencesUtils.get(getActivity(), "token", "");
        post("https://api.example/visitor/visitorlist");
    }

    private void post(String url) {
        // A new client per call; the Callback methods run on an OkHttp worker thread, so no view
        // is touched in them directly.
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("token", token);
        bodyBuilder.add("status", status);
        bodyBuilder.add("current_page", current_page);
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
                // Non-2xx responses are closed and ignored; a 2xx body is read once into a string,
                // which also releases it.
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    Gson gson = new Gson();
                    FangKeBean fangKeBean = gson.fromJson(result, FangKeBean.class);
                    // Any code other than 0 leaves the list untouched.
                    if (fangKeBean.getCode() == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dealData(fangKeBean.getData().getVisit_list());
                            }
                        });
                    }
                } else {
                    response.close();
                }
            }
        });
    }

    private void dealData(List<FangKeBean.DataBean.VisitListBean> visit_list) {
        // Example: 3 visitors hide the empty view and replace the adapter data with them; 0
        // visitors show the empty view and hide the list while the old data stays in the adapter.
        if (visit_list.size() > 0) {
            llNoData.setVisibility(View.GONE);
            rvEffect.setVisibility(View.VISIBLE);
            visitorRvAdapter.setNewData(visit_list);
        } else {
            llNoData.setVisibility(View.VISIBLE);
            rvEffect.setVisibility(View.GONE);
        }
    }

    public class VisitorRvAdapter extends BaseQuickAdapter<FangKeBean.DataBean.VisitListBean, BaseViewHolder> {

        VisitorRvAdapter() {
            super(R.layout.item_rv_fang_ke, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, FangKeBean.DataBean.VisitListBean item) {
            // Each row shows the guest name and the start time after the label 受邀时间.
            helper.setText(R.id.tv_name, item.getGuest_name())
                    .setText(R.id.tv_time, "受邀时间" + item.getStart_time());
        }
    }
}
