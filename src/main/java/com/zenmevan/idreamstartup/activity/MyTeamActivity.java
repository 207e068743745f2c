/*
 * Shows the user's team: a department list, all members sorted with letter headers and a letter
 * sidebar, and a search by name that runs locally. initView chooses between the team panel and the
 * no-company panel from the inherited token and xqid. initData posts the token and search text to
 * the team endpoint. On code 0, the reply fills the departments, the member count and the static
 * friendList, then sorts it and shows it. Typing in the search box filters friendList into the
 * static list, which is shown in a second adapter. onResume also sorts and shows friendList, so it
 * must be filled before the screen shows members.
 */
package com.zenmevan.idreamstartup.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.zenmevan.idreamstartup.entity.MyTeamBean;
import com.zenmevan.idreamstartup.utils.PinyinUtils;
import com.zenmevan.idreamstartup.utils.ToastUtils;
import com.zenmevan.idreamstartup.view.VoiBookSideBar;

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

public class MyTeamActivity extends BaseActivity implements TextWatcher {
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.et_search)
    AutoCompleteTextView etSearch;
    @BindView(R.id.rv_dept)
    RecyclerView rvDept;
    @BindView(R.id.rv_friend_list)
    RecyclerView rvFriendList;
    @BindView(R.id.sidebar)
    VoiBookSideBar sidebar;
    @BindView(R.id.tv_dialog)
    TextView tvDialog;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.rv_search_list)
    RecyclerView rvSearchList;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.ll_no_add_company)
    LinearLayout llNoAddCompany;
    @BindView(R.id.ll_have_data)
    LinearLayout llHaveData;
    /**
     * Both lists are static, so every instance shares them and their contents outlive the
     * activity. list holds search results and friendList holds every member. The synchronized
     * wrappers lock each single call, but not a loop over the list.
     */
    public static volatile List<MyTeamBean.DataBeanX.UserlistBean.DataBean> list = Collections.synchronizedList(new LinkedList<MyTeamBean.DataBeanX.UserlistBean.DataBean>());
    public static volatile List<MyTeamBean.DataBeanX.UserlistBean.DataBean> friendList = Collections.synchronizedList(new LinkedList<MyTeamBean.DataBeanX.UserlistBean.DataBean>());
    private FriendAdapter mAdapter;
    private FriendAdapter searchAdapter;
    private DeptAdapter deptAdapter;
    /**
     * Trimmed search text from the last call to search().
     */
    String keyWord;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_team;
    }

    @Override
    protected void initView() {
        // Both branches need a non-empty token. With an empty token, neither panel is changed and
        // each keeps its layout visibility. An xqid of -1 shows the no-company panel.
        if (!TextUtils.isEmpty(token) && xqid != -1) {
            llNoAddCompany.setVisibility(View.GONE);
            llHaveData.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(token) && xqid == -1) {
            llNoAddCompany.setVisibility(View.VISIBLE);
            llHaveData.setVisibility(View.GONE);
        }
        // The listener is added before the adapters exist, so text set before initAdapter runs
        // would reach search() with a null searchAdapter.
        etSearch.addTextChangedListener(this);
        initAdapter();

    }

    private void initAdapter() {
        deptAdapter = new DeptAdapter();
        rvDept.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvDept.setAdapter(deptAdapter);
        rvDept.setNestedScrollingEnabled(false);
        deptAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Clearing the box runs afterTextChanged, which resets the search before the next
            // screen opens. The same happens in the two member-click handlers below.
            etSearch.setText("");
            MyTeamBean.DataBeanX.DeptBean deptBean = (MyTeamBean.DataBeanX.DeptBean) adapter.getData().get(position);
            Bundle bundle = new Bundle();
            bundle.putString("dept", deptBean.getId());
            Logger.d("dept值：" + deptBean.getId());
            skipToActivity(DeptMemberListActivity.class, bundle);
        });

        mAdapter = new FriendAdapter();
        rvFriendList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvFriendList.setAdapter(mAdapter);
        rvFriendList.setNestedScrollingEnabled(false);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            etSearch.setText("");
            MyTeamBean.DataBeanX.UserlistBean.DataBean friendBean = (MyTeamBean.DataBeanX.UserlistBean.DataBean) adapter.getData().get(position);
            Bundle bundle = new Bundle();
            bundle.putString("uid", friendBean.getUid());
            skipToActivity(MemberDetailActivity.class, bundle);
        });
        searchAdapter = new FriendAdapter();
        rvSearchList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvSearchList.setAdapter(searchAdapter);
        rvSearchList.setNestedScrollingEnabled(false);
        searchAdapter.setOnItemClickListener((adapter, view, position) -> {
            etSearch.setText("");
            MyTeamBean.DataBeanX.UserlistBean.DataBean friendBean = (MyTeamBean.DataBeanX.UserlistBean.DataBean) adapter.getData().get(position);
            Bundle bundle = new Bundle();
            bundle.putString("uid", friendBean.getUid());
            skipToActivity(MemberDetailActivity.class, bundle);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The sidebar gets a dialog view in which to show the touched letter.
        sidebar.setTextView(tvDialog);
        sidebar.setOnTouchingLetterChangedListener(s -> {
            //该字母首次出现的位置
            int position = FriendAdapter.getPositionForSelectionLetter(friendList, s);
            // -1 means no name in friendList starts with the touched letter, so the list does not
            // scroll.
            if (position != -1) {
                rvFriendList.smoothScrollToPosition(position);
            }
        });
        // Collections.sort uses the bean's natural order, so the bean must be Comparable. Headers
        // work only if names with the same initial end up next to each other.
        Collections.sort(friendList);
        // onResume already runs on the UI thread, so runOnUiThread runs this right away.
        runOnUiThread(() -> mAdapter.setNewData(friendList));
        rvFriendList.setVisibility(View.VISIBLE);
        rvSearchList.setVisibility(View.GONE);
    }

    private void post(String url) {
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("token", token);
        // The current search text is sent as the keywords field.
        bodyBuilder.add("keywords", etSearch.getText().toString());
        RequestBody body = bodyBuilder.build();
        final Request request = new Request.Builder().url(url).post(body).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.d("网络请求失败" + e.getMessage());
                // A failure is logged and also shown as a short toast, posted to the UI thread.
                runOnUiThread(() -> ToastUtils.showShortToast("网络请求失败"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    Gson gson = new Gson();
                    MyTeamBean myTeamBean = gson.fromJson(result, MyTeamBean.class);
                    // Only code 0 updates the screen. Other codes and non-2xx replies leave it as
                    // it was.
                    if (myTeamBean.getCode() == 0) {
                        runOnUiThread(() -> {
                            // Once the user has left, the views are unbound.
                            if (isDestroyed()) {
                                return;
                            }
                            dealDept(myTeamBean.getData().getDept());
                            // The count is formatted with the China locale. For example, a number
                            // of 12 gives "共12人".
                            tvNum.setText(String.format(Locale.CHINA, "共%d人", Integer.valueOf(myTeamBean.getData().getNumber())));
                            // Both branches append every group's members in server order. The
                            // clear matters because friendList is static and may still hold
                            // entries from an earlier instance. The sort follows, as in onResume,
                            // which may have run before this reply.
                            if (friendList.size() > 0) {
                                friendList.clear();
                                for (int i = 0; i < myTeamBean.getData().getUserlist().size(); i++) {
                                    friendList.addAll(myTeamBean.getData().getUserlist().get(i).getData());
                                }

                            } else {
                                for (int i = 0; i < myTeamBean.getData().getUserlist().size(); i++) {
                                    friendList.addAll(myTeamBean.getData().getUserlist().get(i).getData());
                                }
                            }
                            Collections.sort(friendList);
                            mAdapter.setNewData(friendList);
                        });
                    }
                } else {
                    response.close();
                }
            }
        });
    }

    /**
     * An empty department list leaves the adapter's earlier rows showing.
     */
    private void dealDept(List<MyTeamBean.DataBeanX.DeptBean> deptBeanList) {
        if (deptBeanList.size() > 0) {
            deptAdapter.setNewData(deptBeanList);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Whitespace-only text counts as empty and brings back the full list. search() still runs
        // in both cases, so the count and results stay current.
        if (etSearch.getText().toString().trim().equals("")) {
            rvSearchList.setVisibility(View.GONE);
            rvFriendList.setVisibility(View.VISIBLE);
        } else {
            rvSearchList.setVisibility(View.VISIBLE);
            rvFriendList.setVisibility(View.GONE);
        }
        search();
    }

    private void search() {
        keyWord = etSearch.getText().toString().trim();
        list.clear();
        // friendList is read by index while other code may change it. Each get is locked on its
        // own, but the whole loop is not.
        for (int i = 0; i < friendList.size(); i++) {
            MyTeamBean.DataBeanX.UserlistBean.DataBean friendEntity = friendList.get(i);
            // A case-sensitive substring match on the real name. An empty keyword matches every
            // member, so clearing the box copies all of friendList into list.
            if (friendEntity.getU_realname().contains(keyWord)) {
                list.add(friendEntity);
            }
        }
        // No matches hides both lists; an empty keyword keeps the full list afterTextChanged shows.
        if (list.size() == 0) {
            rvSearchList.setVisibility(View.GONE);
            rvFriendList.setVisibility(View.GONE);
        } else if (!keyWord.isEmpty()) {
            rvSearchList.setVisibility(View.VISIBLE);
            rvFriendList.setVisibility(View.GONE);
        }
        // Shows the number of matches. With an empty keyword this equals the full member count, so
        // clearing the search restores the total.
        tvNum.setText(String.format(Locale.CHINA, "共%d人", list.size()));
        // The search adapter is given the static list object itself.
        searchAdapter.setNewData(list);
    }

    @Override
    protected void initData() {
        post("https://api.app.example/usercenter/myteam");
    }

    @OnClick(R.id.ll_back)
    public void onViewClicked() {
        onBackPressed();
    }

    /**
     * The class is static so the sidebar can call getPositionForSelectionLetter without an
     * instance, which is handed the list to search. getFirstPosition reads the adapter's own data.
     */
    public static class FriendAdapter extends BaseQuickAdapter<MyTeamBean.DataBeanX.UserlistBean.DataBean, BaseViewHolder> {
        FriendAdapter() {
            super(R.layout.item_rv_friend, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, MyTeamBean.DataBeanX.UserlistBean.DataBean item) {
            TextView tag = helper.getView(R.id.tv_letter_tag);
            ImageView photo = helper.getView(R.id.iv_photo);
            //根据用户名首字母，将列表分成几类
            String namePinyin = PinyinUtils.getPinYin(item.getU_realname());
            // The first pinyin character's code picks the group. For example, a pinyin of "WANG"
            // gives 87, and the row whose index matches the first W name gets the header.
            int asciiNum = namePinyin.charAt(0);
            int firstPosition = getFirstPosition(asciiNum);
            // The tag shows only on the first row of a group. That row is found by scanning
            // this adapter's own rows, so the holder position is compared against their order.
            if (helper.getPosition() == firstPosition) {
                tag.setVisibility(View.VISIBLE);
                String firstPinyin = namePinyin.substring(0, 1);
                // An initial outside A–Z shows the "#" header, which matches the way
                // getFirstPosition folds such codes.
                if (firstPinyin.matches("[A-Z]")) {
                    tag.setText(firstPinyin);
                } else {
                    tag.setText("#");
                }
            } else {
                tag.setVisibility(View.GONE);
            }
            helper.setText(R.id.tv_name, item.getU_realname())
                    .setText(R.id.tv_position, item.getU_position());
            Glide.with(mContext).load(item.getU_logo()).into(photo);
        }

        /**
         * Any code outside 'A' to 'Z' is folded into '#'. Returns the first index of this adapter's
         * rows in that group, or -1 if none. For example, an initial 'Z' (90) returns the index of
         * the first name whose pinyin starts with 'Z'.
         */
        private int getFirstPosition(int asciiNum) {
            if (asciiNum < 65 || asciiNum > 90) {
                asciiNum = "#".charAt(0);
            }
            char first;
            // Each bind rescans the rows from the start, converting every name to pinyin until it
            // finds a match, so the cost grows with the row's position.
            for (int i = 0; i < getData().size(); i++) {
                String namePinyin = PinyinUtils.getPinYin(getData().get(i).getU_realname());
                if (namePinyin.substring(0, 1).matches("[A-Z]")) {
                    first = namePinyin.charAt(0);
                } else {
                    first = "#".charAt(0);
                }
                if (first == asciiNum) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Returns the first index in the given list whose pinyin's first character equals s
         * exactly. There is no folding into "#", so "#" matches only a name whose pinyin itself
         * starts with "#".
         */
        public static int getPositionForSelectionLetter(List<MyTeamBean.DataBeanX.UserlistBean.DataBean> list, String s) {
            for (int i = 0; i < list.size(); i++) {
                String firstPinyin = PinyinUtils.getPinYin(list.get(i).getU_realname()).substring(0, 1);
                if (s.equals(firstPinyin)) {
                    return i;
                }
            }
            return -1;
        }
    }

    /**
     * Shows only each department's name. Taps are handled in initAdapter, which opens
     * DeptMemberListActivity with the department id.
     */
    public class DeptAdapter extends BaseQuickAdapter<MyTeamBean.DataBeanX.DeptBean, BaseViewHolder> {

        DeptAdapter() {
            super(R.layout.item_rv_dept, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, MyTeamBean.DataBeanX.DeptBean item) {
            helper.setText(R.id.tv_dept, item.getDept_name());
        }
    }
}
