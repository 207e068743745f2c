/*
 * Settings screen that loads nothing and sends each tapped row to another screen through a single
 * click handler: back, LoginActivity, ForgetPswActivity or FeedBackActivity.
 */
package com.zenmevan.idreamstartup.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenmevan.idreamstartup.R;
import com.zenmevan.idreamstartup.common.BaseActivity;

public class SetActivity extends BaseActivity {

    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.rl_check_account)
    RelativeLayout rlCheckAccount;
    @BindView(R.id.rl_modify_passward)
    RelativeLayout rlModifyPassward;
    @BindView(R.id.rl_suggestion_back)
    RelativeLayout rlSuggestionBack;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }


    /**
     * One method serves all four click ids and dispatches on the id of the clicked view. rl_title
     * is bound but is not listed here, so it has no click handling.
     */
    @OnClick({R.id.ll_back, R.id.rl_check_account, R.id.rl_modify_passward, R.id.rl_suggestion_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                onBackPressed();
                break;
            case R.id.rl_check_account:
                // The account row and the password row both start their screens without a bundle.
                skipToActivity(LoginActivity.class, null);
                break;
            case R.id.rl_modify_passward:
                skipToActivity(ForgetPswActivity.class,null);
                break;
            case R.id.rl_suggestion_back:
                Bundle bundle=new Bundle();
                // Feedback is the only target that is given extras, here a fixed advice_from of
                // "2".
                bundle.putString("advice_from","2");
                skipToActivity(FeedBackActivity.class,bundle);
                break;
        }
    }
}
