/*
 * Shows a vertical list of AdviceListBean page entries from the complaint list endpoint, requested
 * with status "2", and opens AdviceDetailActivity for a tapped entry. initView builds the adapter
 * and its click handler. initData loads the saved token and sends the first request. onEvent
 * repeats that same request whenever a RefreshEvent arrives with isRefresh true. post parses a
 * successful reply with Gson and hands the page list to dealData on the UI thread, but only when
 * the code is 0; a failed call logs and shows a short toast.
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

public class WeiCaiNaFragment extends BaseFragment {

    Unbinder unbinder;
    /**
     * Sent as the status form field. It is "2" here, while YiCaiNaFragment sends "1" to the same
     * endpoint.
     */
    private String status="2";
    /**
     * This value is never advanced, so each request, refreshes included, asks for the first page
     * only.
     */
    private String current_page="1";
    @BindView(R.id.rv_effect)
    RecyclerView rvEffect;
    @BindView(R.id.ll_no_data)
    LinearLayout llNoData;
    private AdviceRvAdapter adviceRvAdapter;
    private String token;

    /**
     * POSTING runs this handler on whichever thread posted the event. post only builds and
     * enqueues a call, so it touches no views from that thread. The handler reuses the token that
     * initData stored, and any event with isRefresh false is ignored.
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
        // Turns off nested scrolling, so the list takes no part in a scrolling parent's nested
        // scroll handling.
        rvEffect.setNestedScrollingEnabled(false);
        adviceRvAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's current data, which is the list last passed
                // to setNewData; the id goes out under the key "id".
                AdviceListBean.DataBean.PagelistBean pagelistBean = (AdviceListBean.DataBean.PagelistBean) adapter.getData().get(position);
                Bundle bundle=new Bundle();
                bundle.putString("id",pagelistBean.getId());
                skipToActivity(AdviceDetailActivity.class,bundle);
            }
        });

    }

    @Override
    protected void initData() {
        // When no token is saved, the "" default is sent as the token field.
        token = (String) SharedPreferencesUtils.get(getActivity(), "token", "");
        post("https://api.example/complaint/complaintlist");

    }

    private void post(String url) {
        // A new client is built on every call, including each refresh triggered by onEvent.
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        // For example, with token "abc" the body encodes as token=abc&status=2&current_page=1.
        bodyBuilder.add("token", token);
        bodyBuilder.add("status", status);
        bodyBuilder.add("current_page", current_page);
        RequestBody body = bodyBuilder.build();
        Request request = new Request.Builder().url(url).post(body).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The view keeps its last state.
                Logger.d("网络请求失败" + e.getMessage());
                // onFailure runs on OkHttp's callback thread, so the toast is handed to the UI
                // thread.
                runOnUiThread(() -> ToastUtils.showShortToast("网络请求失败"));
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (response.isSuccessful()) {
                    // string() reads the whole body and closes it; only the unsuccessful branch
                    // below has to close the response itself.
                    String result = response.body().string();
                    Gson gson = new Gson();
                    final AdviceListBean adviceListBean = gson.fromJson(result, AdviceListBean.class);
                    // A reply with any nonzero code is dropped, and the list keeps its last
                    // contents.
                    if (adviceListBean.getCode() == 0) {
                        // dealData changes view visibility and adapter data, which must happen on
                        // the UI thread.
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

    /**
     * An empty list shows the placeholder and leaves the old adapter items hidden.
     */
    private void dealData(final List<AdviceListBean.DataBean.PagelistBean> pagelist) {
        // For example, a page of four entries hides llNoData, shows rvEffect and replaces the
        // adapter's items with those four.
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
            // Starts with no items until the first successful reply; each row is inflated from
            // item_rv_advice.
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
