/*
 * Lists teams fetched from the team list service and opens TeamDetailActivity for a tapped team.
 * initView sets the title, uses the inherited token and xqid to choose between the list and an
 * empty-state panel, and builds the adapter. initData posts the token, and a reply with code 0 is
 * moved to the UI thread, where it replaces both the list field and the adapter's data. The
 * adapter reads that same list field to decide which row drops its divider, so the field and the
 * adapter must hold the same list.
 */
package com.zenmevan.idreamstartup.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.zenmevan.idreamstartup.entity.TeamIntroduceBean;
import com.zenmevan.idreamstartup.utils.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class TeamIntroduceActivity extends BaseActivity {

    @BindView(R.id.ll_no_add_company)
    LinearLayout llNoAddCompany;
    @BindView(R.id.rv_team)
    RecyclerView rvTeam;
    private TeamRvAdapter teamRvAdapter;
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    /**
     * Holds the rows last set on the adapter. TeamRvAdapter.convert uses its size to find the last
     * row.
     */
    List<TeamIntroduceBean.DataBean.TeamListBean> list = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_team_introduce;
    }

    @Override
    protected void initView() {
     tvTitle.setText("团队介绍");
        // token and xqid are inherited. An xqid of -1 shows the empty-state panel instead of the
        // list. When the token is empty neither branch runs, and both views keep the visibility
        // set in the layout.
        if (!TextUtils.isEmpty(token) && xqid != -1) {
            llNoAddCompany.setVisibility(View.GONE);
            rvTeam.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(token) && xqid == -1) {
            llNoAddCompany.setVisibility(View.VISIBLE);
            rvTeam.setVisibility(View.GONE);
        }
        // The adapter is built in every case, including when the list stays hidden.
        initAdapter();

    }

    private void initAdapter() {
        teamRvAdapter = new TeamRvAdapter();
        rvTeam.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvTeam.setAdapter(teamRvAdapter);
        //禁止滑动
        rvTeam.setNestedScrollingEnabled(false);
        teamRvAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TeamIntroduceBean.DataBean.TeamListBean teamListBean = (TeamIntroduceBean.DataBean.TeamListBean) adapter.getData().get(position);
                Bundle bundle = new Bundle();
                // Passes the team's xqid under the same key that TeamDetailActivity reads in its
                // initView.
                bundle.putString("xqid", teamListBean.getXqid());
                skipToActivity(TeamDetailActivity.class, bundle);
            }
        });

    }

    @Override
    protected void initData() {
        // The request is sent no matter which panel initView showed.
        post("https://service.example/introduction/teamlist");
    }

    private void post(String url) {

        OkHttpClient okHttpClient = new OkHttpClient();

        FormBody.Builder bodyBuilder = new FormBody.Builder();
        // Only the token is sent, and the form has no paging fields.
        bodyBuilder.add("token", token);

        RequestBody body = bodyBuilder.build();
        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.d("网络请求失败"+e.getMessage());
                // The toast is posted to the UI thread because onFailure runs on an OkHttp worker
                // thread.
                runOnUiThread(() -> ToastUtils.showShortToast("网络请求失败"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Non-2xx replies and codes other than 0 are dropped, which leaves the list empty.
                if (response.isSuccessful()) {
                    final String result = response.body().string();
                    Gson gson = new Gson();
                    final TeamIntroduceBean teamIntroduceBean = gson.fromJson(result, TeamIntroduceBean.class);
                    if (teamIntroduceBean.getCode() == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The field is replaced before setNewData, so convert, which
                                // measures list, and the adapter see the same rows.
                                list = teamIntroduceBean.getData().getTeam_list();
                                teamRvAdapter.setNewData(list);
                            }
                        });

                    }
                } else {
                    response.close();
                }
            }
        });
    }


    @OnClick(R.id.ll_back)
    public void onViewClicked() {
        onBackPressed();
    }


    public class TeamRvAdapter extends BaseQuickAdapter<TeamIntroduceBean.DataBean.TeamListBean, BaseViewHolder> {
        TeamRvAdapter() {
            super(R.layout.item_rv_team, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, TeamIntroduceBean.DataBean.TeamListBean item) {
            ImageView imageView=helper.getView(R.id.iv_photo);
            View line=helper.getView(R.id.line);
            // With three teams, the row at position 2 hides its divider. The else branch makes the
            // divider visible again on recycled views.
            if (helper.getPosition()==list.size()-1){
                line.setVisibility(View.GONE);
            }else {
                line.setVisibility(View.VISIBLE);
            }

            // The team logo is loaded from print_corp_log into iv_photo on every bind.
            ImageLoader imageLoader = new ImageLoader.Builder()
                    .path(item.getPrint_corp_log())
                    .imgView(imageView)
                    .build();
            ImageLoaderUtil.getInstance().loadImage(TeamIntroduceActivity.this, imageLoader);

            // The title and summary come from xq_name and introduction, the same fields
            // TeamDetailActivity shows at the top of its screen.
            helper.setText(R.id.tv_company,item.getXq_name())
                    .setText(R.id.tv_introduce,item.getIntroduction());
        }
    }
}
