/*
 * Shows one page of items from the complaint list endpoint, posting the stored token with a fixed
 * status of "3" and page "1". initView builds the adapter and its click handler, initData loads
 * the token and sends the request, and a RefreshEvent whose isRefresh is true sends it again.
 * OkHttp answers on a worker thread, so a successful parse is passed through runOnUiThread to
 * dealData, which either fills the adapter or shows the empty-state layout. Tapping a row opens
 * AdviceDetailActivity with that row's id.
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
import com.zenmevan.idreamstartup.activity.AdviceDetailActivity;
import com.zenmevan.idreamstartup.common.BaseFragment;
import com.zenmevan.idreamstartup.entity.AdviceListBean;
import com.zenmevan.idreamstartup.event.RefreshEvent;
import com.zenmevan.idreamstartup.utils.SharedPreferencesUtils;
import com.zenmevan.idreamstartup.utils.ToastUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DaiChuLiFragment extends BaseFragment {
    @BindView(R.id.rv_effect)
    RecyclerView rvEffect;
    @BindView(R.id.ll_no_data)
    LinearLayout llNoData;
    Unbinder unbinder;
    private String token;
    private AdviceRvAdapter adviceRvAdapter;

    /**
     * Both form fields stay at these values because nothing here changes them, so only the first
     * page with status "3" is ever requested.
     */
    private String status = "3";
    private String current_page = "1";

    //订阅，目的是接收
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(RefreshEvent refreshEvent) {
        if (refreshEvent.isRefresh()) {
            post("https://api.example/complaint/complaintlist");
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_effect;
    }

    @Override
    protected void initView() {
        initAdapter();

    }

    private void initAdapter() {
        adviceRvAdapter = new AdviceRvAdapter();
        rvEffect.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rvEffect.setAdapter(adviceRvAdapter);
        rvEffect.setNestedScrollingEnabled(false);

        adviceRvAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter's items are PagelistBean, so the untyped adapter's element is cast
                // back; its id goes into the bundle under the key "id".
                AdviceListBean.DataBean.PagelistBean pagelistBean = (AdviceListBean.DataBean.PagelistBean) adapter.getData().get(position);
                Bundle bundle = new Bundle();
                bundle.putString("id", pagelistBean.getId());
                skipToActivity(AdviceDetailActivity.class, bundle);
            }
        });
    }

    @Override
    protected void initData() {
        // An empty string is passed as the default when no token is stored, and the cast expects
        // the stored value to be a String.
        token = (String) SharedPreferencesUtils.get(getActivity(), "token", "");
        post("https://api.example/complaint/complaintlist");
    }

    private void post(String url) {
        // A fresh client per request; enqueue returns at once and the callbacks below run on an
        // OkHttp worker thread, not the main thread.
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
                // The list keeps whatever it showed before.
                Logger.d("网络请求失败" + e.getMessage());
                runOnUiThread(() -> ToastUtils.showShortToast("网络请求失败"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx response is closed and dropped with no message; for a 2xx, string()
                // reads the whole body and releases it.
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    Gson gson = new Gson();
                    AdviceListBean adviceListBean = gson.fromJson(result, AdviceListBean.class);
                    // Only a code of 0 changes the list; any other code is ignored and the
                    // previous rows stay.
                    if (adviceListBean.getCode() == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dealData(adviceListBean.getData().getPagelist());
                            }
                        });
                    }
                } else {
                    response.close();
                }
            }
        });
    }

    private void dealData(List<AdviceListBean.DataBean.PagelistBean> pagelist) {
        // Example: a page of 4 hides the empty view and replaces the adapter data with those 4; a
        // page of 0 shows the empty view and hides the list, but the old rows stay in the adapter.
        if (pagelist.size() > 0) {
            llNoData.setVisibility(View.GONE);
            rvEffect.setVisibility(View.VISIBLE);
            adviceRvAdapter.setNewData(pagelist);
        } else {
            llNoData.setVisibility(View.VISIBLE);
            rvEffect.setVisibility(View.GONE);
        }
    }

    public class AdviceRvAdapter extends BaseQuickAdapter<AdviceListBean.DataBean.PagelistBean, BaseViewHolder> {

        AdviceRvAdapter() {
            super(R.layout.item_rv_advice, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, AdviceListBean.DataBean.PagelistBean item) {
            // Each row shows the content text and the creation time after the label 建议时间.
            helper.setText(R.id.tv_content, item.getContent())
                    .setText(R.id.tv_time, "建议时间" + item.getCreateTime());
        }
    }
}
