/*
 * Shows the members of one department and filters them by name as the user types. initData reads
 * the department id from the intent and posts it with the inherited token. The reply fills the
 * static friendList, the main adapter, the member count and the title. Typing switches between the
 * full list and a second RecyclerView, fed from the static list that search rebuilds from
 * friendList on each change. Both adapters open MemberDetailActivity with the tapped member's uid.
 * Both lists are static, so their contents outlive this screen and are shared by every instance of
 * it.
 */
package com.zenmevan.idreamstartup.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.zenmevan.idreamstartup.R;
import com.zenmevan.idreamstartup.common.BaseActivity;
import com.zenmevan.idreamstartup.entity.DeptMemberBean;
import com.zenmevan.idreamstartup.utils.ToastUtils;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 部门成员列表
 */
public class DeptMemberListActivity extends BaseActivity implements TextWatcher {
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.et_search)
    AutoCompleteTextView etSearch;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.rv_search_list)
    RecyclerView rvSearchList;
    @BindView(R.id.rv_friend_list)
    RecyclerView rvFriendList;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * Search matches. search clears and refills this list and hands it to searchAdapter.
     */
    public static volatile List<DeptMemberBean.DataBean.UserlistBean> list = Collections.synchronizedList(new LinkedList<>());
    /**
     * Members of the last department loaded. onResume shows this list before the request returns,
     * so members kept from an earlier visit can appear first.
     */
    public static volatile List<DeptMemberBean.DataBean.UserlistBean> friendList = Collections.synchronizedList(new LinkedList<>());
    private FriendAdapter mAdapter;
    private FriendAdapter searchAdapter;

    /**
     * Taken from the dept extra in initData and sent as deptid.
     */
    private String dpid;//部门id
    String keyWord;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dept_member;
    }

    @Override
    protected void initView() {
        initAdapter();
        etSearch.addTextChangedListener(this);
    }

    private void initAdapter() {
        mAdapter = new FriendAdapter();
        rvFriendList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvFriendList.setAdapter(mAdapter);
        rvFriendList.setNestedScrollingEnabled(false);
        // The member is taken from the adapter's own data, so the position indexes whichever list
        // that adapter currently holds.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            DeptMemberBean.DataBean.UserlistBean friendBean = (DeptMemberBean.DataBean.UserlistBean) adapter.getData().get(position);
            Bundle bundle = new Bundle();
            bundle.putString("uid", friendBean.getUid());
            skipToActivity(MemberDetailActivity.class, bundle);
        });

        searchAdapter = new FriendAdapter();
        rvSearchList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvSearchList.setAdapter(searchAdapter);
        rvSearchList.setNestedScrollingEnabled(false);
        searchAdapter.setOnItemClickListener((adapter, view, position) -> {
            DeptMemberBean.DataBean.UserlistBean friendBean = (DeptMemberBean.DataBean.UserlistBean) adapter.getData().get(position);
            Bundle bundle = new Bundle();
            bundle.putString("uid", friendBean.getUid());
            skipToActivity(MemberDetailActivity.class, bundle);
        });
    }

    @Override
    protected void initData() {
        if (getIntent() != null) {
            dpid = getIntent().getStringExtra("dept");
            Logger.d("此时dpid的值" + dpid);
        }
        post("https://api.app.example/usercenter/deptuser");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the main adapter to the shared friendList on every resume and resets to the full
        // list, hiding search results even when search text remains.
        runOnUiThread(() -> mAdapter.setNewData(friendList));
        rvFriendList.setVisibility(View.VISIBLE);
        rvSearchList.setVisibility(View.GONE);
    }

    /**
     * Posts token and deptid. On code 0, it replaces friendList with the returned users on the UI
     * thread. A network failure shows a toast; a non-zero code or a non-2xx status leaves the list
     * unchanged.
     */
    private void post(String url) {
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("token", token);
        bodyBuilder.add("deptid", dpid);
        RequestBody body = bodyBuilder.build();
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.d("网络请求失败" + e.getMessage());
                runOnUiThread(() -> ToastUtils.showShortToast("网络请求失败"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    Gson gson = new Gson();
                    // Parsing happens on the background thread; only the UI changes are posted to
                    // the main thread.
                    DeptMemberBean deptMemberBean = gson.fromJson(result, DeptMemberBean.class);
                    if (deptMemberBean.getCode() == 0) {
                        runOnUiThread(() -> {
                            // Once the user has left, the views are unbound.
                            if (isDestroyed()) {
                                return;
                            }
                            // Both branches leave friendList holding exactly the returned users;
                            // for example, 3 cached members and 5 returned ones give 5.
                            if (friendList.size() > 0) {
                                friendList.clear();
                                friendList.addAll(deptMemberBean.getData().getUserlist());
                            } else {
                                friendList.addAll(deptMemberBean.getData().getUserlist());
                            }
                            mAdapter.setNewData(friendList);
                            // The count shown here is the reply's number field, not the list size;
                            // search later overwrites it with the match count.
                            tvNum.setText(String.format(Locale.CHINA, "共%d人", deptMemberBean.getData().getNumber()));
                            tvTitle.setText(deptMemberBean.getData().getDept_name());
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

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //空实现
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //空实现
    }

    /**
     * The visibility set here is provisional: search runs right after and sets the final state
     * from the matches.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (etSearch.getText().toString().trim().equals("")) {
            rvSearchList.setVisibility(View.GONE);
            rvFriendList.setVisibility(View.VISIBLE);
        } else {
            rvSearchList.setVisibility(View.VISIBLE);
            rvFriendList.setVisibility(View.GONE);
        }
        search();
    }

    /**
     * Case-sensitive substring match of each real name against the trimmed text. An empty keyword
     * matches every member, because contains("") is true. So after the box is cleared, the search
     * list shows everyone and the full list stays hidden.
     */
    private void search() {
        keyWord = etSearch.getText().toString().trim();
        list.clear();
        for (int i = 0; i < friendList.size(); i++) {
            DeptMemberBean.DataBean.UserlistBean userlistBean = friendList.get(i);
            if (userlistBean.getU_realname().contains(keyWord)) {
                list.add(userlistBean);
            }
        }
        // With no matches, both lists are hidden and only the count of 0 remains.
        if (list.size() == 0) {
            rvSearchList.setVisibility(View.GONE);
            rvFriendList.setVisibility(View.GONE);
        } else {
            rvSearchList.setVisibility(View.VISIBLE);
            rvFriendList.setVisibility(View.GONE);
        }
        tvNum.setText(String.format(Locale.CHINA, "共%d人", list.size()));
        // searchAdapter receives the static list itself, so it shows whatever the list holds after
        // the next rebuild.
        searchAdapter.setNewData(list);
    }

    /**
     * Binds one member row: hides the letter tag, sets the name and position text, and loads the
     * avatar URL with Glide. Being static, it holds no reference to the activity.
     */
    public static class FriendAdapter extends BaseQuickAdapter<DeptMemberBean.DataBean.UserlistBean, BaseViewHolder> {

        FriendAdapter() {
            // Starts with no data; rows appear after setNewData.
            super(R.layout.item_rv_friend, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, DeptMemberBean.DataBean.UserlistBean item) {
            TextView tag = helper.getView(R.id.tv_letter_tag);
            ImageView photo = helper.getView(R.id.iv_photo);
            tag.setVisibility(View.GONE);
            helper.setText(R.id.tv_name, item.getU_realname())
                    .setText(R.id.tv_position, item.getU_position());
            Glide.with(mContext).load(item.getU_logo()).into(photo);
        }
    }
}
