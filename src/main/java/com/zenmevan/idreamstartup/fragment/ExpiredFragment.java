/*
 * Lists visitor entries with status "3" from the same visitor list endpoint, sending the stored
 * token and page "1". The adapter made in initView receives rows from dealData, which the network
 * callback reaches only through runOnUiThread after a 2xx reply whose code is 0; failures are
 * logged and change nothing on screen. Apart from the status value the code matches
 * EffectiveFragment, including the click that opens InviteCardActivity with the row's id as "fid".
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
 * Description:已失效
 */
public class ExpiredFragment extends BaseFragment {
    @BindView(R.id.rv_effect)
    RecyclerView rvEffect;
    @BindView(R.id.ll_no_data)
    LinearLayout llNoData;
    Unbinder unbinder;
    private String token;
    private VisitorRvAdapter visitorRvAdapter;

    /**
     * The only value that sets this screen apart from EffectiveFragment; current_page below never
     * changes, so later pages are not fetched.
     */
    private String status = "3";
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
                // The cast relies on the adapter holding only VisitListBean rows, which dealData
                // ensures by passing it the parsed visit list.
                FangKeBean.DataBean.VisitListBean visitListBean = (FangKeBean.DataBean.VisitListBean) adapter.getData().get(position);
                Bundle bundle = new Bundle();
                bundle.putString("fid", visitListBean.getId());
                skipToActivity(InviteCardActivity.class, bundle);
            }
        });
    }

    @Override
    protected void initData() {
        // Read before post so the form body carries the saved token; "" is the default handed to
        // the preferences helper.
        token = (String) SharedPreferencesUtils.get(getActivity(), "token", "");
        post("https://api.example/visitor/visitorlist");
    }

    private void post(String url) {
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("token", token);
        bodyBuilder.add("status", status);
        bodyBuilder.add("current_page", current_page);
        RequestBody body = bodyBuilder.build();
        Request request = new Request.Builder().url(url).post(body).build();
        Call call = okHttpClient.newCall(request);
        // enqueue is asynchronous: post returns immediately and one of the two callbacks later
        // runs off the main thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.d("网络请求失败" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // string() consumes the body, so it can be read only once; a non-2xx reply is
                    // just closed.
                    String result = response.body().string();
                    Gson gson = new Gson();
                    FangKeBean fangKeBean = gson.fromJson(result, FangKeBean.class);
                    // A nonzero code is dropped with no message, the same outcome as a failed
                    // request.
                    if (fangKeBean.getCode() == 0) {
                        // Posts back to the main thread because dealData changes view visibility
                        // and adapter data.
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
        // Example: 2 entries show the list with just those 2; an empty list shows only the empty
        // view, with any earlier rows still held by the hidden adapter.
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
            // Guest name and start time are bound to the two text views, with the time prefixed by
            // 受邀时间.
            helper.setText(R.id.tv_name, item.getGuest_name())
                    .setText(R.id.tv_time, "受邀时间" + item.getStart_time());
        }
    }
}
