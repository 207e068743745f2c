/*
 * Shows a vertical list of FangKeBean visit entries fetched from the visitor list endpoint, and
 * opens InviteCardActivity for a tapped entry. initView builds the adapter and its click handler.
 * initData reads the saved token and calls post, which sends a form request whose reply arrives on
 * OkHttp's callback thread. A successful reply with code 0 is parsed by Gson and handed to
 * dealData on the UI thread, which either fills the adapter or shows the empty placeholder.
 * Because post reads token, initData must set it before any request is sent.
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

public class UsedFragment extends BaseFragment {

    Unbinder unbinder;
    /**
     * Sent unchanged as the status form field, and never reassigned, so this fragment always asks
     * for "2".
     */
    private String status="2";
    /**
     * This value is never advanced here, so only the first page is ever requested.
     */
    private String current_page="1";
    @BindView(R.id.rv_effect)
    RecyclerView rvEffect;
    @BindView(R.id.ll_no_data)
    LinearLayout llNoData;
    private VisitorRvAdapter visitorRvAdapter;
    private String token;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_effect;
    }

    @Override
    protected void initView() {
        initAdapter();
    }

    private void initAdapter() {
        visitorRvAdapter=new VisitorRvAdapter();
        rvEffect.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
        rvEffect.setAdapter(visitorRvAdapter);
        // Turns off nested scrolling, so the list takes no part in a scrolling parent's nested
        // scroll handling.
        rvEffect.setNestedScrollingEnabled(false);

        visitorRvAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Reads the tapped row's bean from the adapter's current data, so position indexes the
            // list last given to setNewData; the bean's id is passed on under the key "fid".
            FangKeBean.DataBean.VisitListBean visitListBean = (FangKeBean.DataBean.VisitListBean) adapter.getData().get(position);
            Bundle bundle=new Bundle();
            bundle.putString("fid",visitListBean.getId());
            skipToActivity(InviteCardActivity.class,bundle);
        });

    }

    @Override
    protected void initData() {
        // The "" default means that when no token is stored, the request still goes out with an
        // empty token field.
        token = (String) SharedPreferencesUtils.get(getActivity(), "token", "");
        post("https://api.example/visitor/visitorlist");

    }

    private void post(String url) {
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        // For example, with token "abc" the form body encodes as
        // token=abc&status=2&current_page=1.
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
            public void onResponse(Call call, final Response response) throws IOException {
                if (response.isSuccessful()) {
                    // string() reads the whole body and closes it, so only the unsuccessful branch
                    // needs its own close.
                    String result = response.body().string();
                    Gson gson = new Gson();
                    FangKeBean fangKeBean = gson.fromJson(result, FangKeBean.class);
                    // Any other code leaves the screen as it was.
                    if (fangKeBean.getCode() == 0) {
                        // dealData changes views, so it is posted to the UI thread instead of
                        // running on OkHttp's callback thread.
                        runOnUiThread(() -> dealData(fangKeBean.getData().getVisit_list()));
                    }
                } else {
                    response.close();
                }
            }
        });
    }

    private void dealData(final List<FangKeBean.DataBean.VisitListBean> visit_list) {
        // With three entries, the placeholder hides and the list shows those three. With none, the
        // placeholder shows, and the hidden adapter keeps whatever items it held before.
        if (visit_list.size()>0){
            llNoData.setVisibility(View.GONE);
            rvEffect.setVisibility(View.VISIBLE);
            visitorRvAdapter.setNewData(visit_list);
        }else {
            llNoData.setVisibility(View.VISIBLE);
            rvEffect.setVisibility(View.GONE);
        }
    }

    public class VisitorRvAdapter extends BaseQuickAdapter<FangKeBean.DataBean.VisitListBean, BaseViewHolder>{

        VisitorRvAdapter() {
            // Starts with no items; each row is inflated from item_rv_fang_ke.
            super(R.layout.item_rv_fang_ke, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, FangKeBean.DataBean.VisitListBean item) {
            // The time text is the fixed label joined directly to start_time, with no separator.
            helper.setText(R.id.tv_name,item.getGuest_name())
                    .setText(R.id.tv_time,"受邀时间"+item.getStart_time());
        }
    }
}
