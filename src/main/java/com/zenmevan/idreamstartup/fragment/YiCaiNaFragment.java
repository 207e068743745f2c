/*
 * Shows a vertical list of AdviceListBean page entries from the complaint list endpoint, requested
 * with status "1", and opens AdviceDetailActivity for a tapped entry. initView creates the adapter
 * and click handler. initData loads the saved token and sends the first request. onEvent resends
 * the same request whenever a RefreshEvent with isRefresh true arrives. Replies arrive on OkHttp's
 * callback thread; only a successful one with code 0 reaches dealData, via the UI thread, while a
 * failed call logs and shows a short toast.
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

public class YiCaiNaFragment extends BaseFragment {

    Unbinder unbinder;
    /**
     * Sent as the status form field. It is "1" here, while WeiCaiNaFragment sends "2" to the same
     * endpoint.
     */
    private String status="1";
    /**
     * This value is never changed, so both the first load and every refresh ask for page one.
     */
    private String current_page="1";
    @BindView(R.id.rv_effect)
    RecyclerView rvEffect;
    @BindView(R.id.ll_no_data)
    LinearLayout llNoData;
    private AdviceRvAdapter adviceRvAdapter;
    private String token;

    /**
     * POSTING delivers on the posting thread. That thread only reaches post, which enqueues the
     * call without touching views. The handler relies on token having been set by initData.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(RefreshEvent refreshEvent) {

        if (refreshEvent.isRefresh()){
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
        adviceRvAdapter=new AdviceRvAdapter();
        rvEffect.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
        rvEffect.setAdapter(adviceRvAdapter);
        // Disables nested scrolling, so a scrolling parent gets no nested scroll events from this
        // list.
        rvEffect.setNestedScrollingEnabled(false);

        adviceRvAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The entry is taken from the adapter's live data at the clicked position, and its
                // id is passed under the key "id".
                AdviceListBean.DataBean.PagelistBean pagelistBean = (AdviceListBean.DataBean.PagelistBean) adapter.getData().get(position);
                Bundle bundle=new Bundle();
                bundle.putString("id",pagelistBean.getId());
                skipToActivity(AdviceDetailActivity.class,bundle);
            }
        });

    }

    @Override
    protected void initData() {
        // When no token is saved, the "" default goes into the token field.
        token = (String) SharedPreferencesUtils.get(getActivity(), "token", "");
        post("https://api.example/complaint/complaintlist");

    }

    private void post(String url) {
        // A separate client is created for each request, including refreshes.
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        // For example, with token "abc" the body encodes as token=abc&status=1&current_page=1.
        bodyBuilder.add("token", token);
        bodyBuilder.add("status", status);
        bodyBuilder.add("current_page", current_page);
        RequestBody body = bodyBuilder.build();
        Request request = new Request.Builder().url(url).post(body).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Nothing else on screen changes.
                Logger.d("网络请求失败" + e.getMessage());
                // onFailure runs off the UI thread, so the toast is posted back to it.
                runOnUiThread(() -> ToastUtils.showShortToast("网络请求失败"));
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (response.isSuccessful()) {
                    // string() consumes and closes the body; the else branch closes the response
                    // because nothing else reads it.
                    String result = response.body().string();
                    Gson gson = new Gson();
                    final AdviceListBean adviceListBean = gson.fromJson(result, AdviceListBean.class);
                    // A nonzero code is ignored, and the screen keeps its previous list.
                    if (adviceListBean.getCode() == 0) {
                        // dealData updates views, so it must run on the UI thread rather than the
                        // callback thread.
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

    private void dealData(final List<AdviceListBean.DataBean.PagelistBean> pagelist) {
        // With two entries, the placeholder hides and the list shows them. With none, the
        // placeholder shows and the hidden adapter keeps its earlier items.
        if (pagelist.size()>0){
            llNoData.setVisibility(View.GONE);
            rvEffect.setVisibility(View.VISIBLE);
            adviceRvAdapter.setNewData(pagelist);
        }else {
            llNoData.setVisibility(View.VISIBLE);
            rvEffect.setVisibility(View.GONE);
        }
    }

    public class AdviceRvAdapter extends BaseQuickAdapter<AdviceListBean.DataBean.PagelistBean, BaseViewHolder>{

        AdviceRvAdapter() {
            // Starts with no items; each row uses item_rv_advice.
            super(R.layout.item_rv_advice, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, AdviceListBean.DataBean.PagelistBean item) {
            // The time text is the fixed label joined directly to createTime, with no separator.
            helper.setText(R.id.tv_content,item.getContent())
                    .setText(R.id.tv_time,"建议时间"+item.getCreateTime());
        }
    }
}
