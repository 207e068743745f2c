/*
 * Switches among three tab fragments inside fl_content from a bottom bar of three labels. initView
 * opens tab 0, and each click maps its label to an index for showTab, which swaps fragments in one
 * transaction and recolors the labels. Index 0, 1 and 2 mean the same tab in the fragments array,
 * the click switch and the label array.
 */
package com.zenmevan.idreamstartup;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenmevan.idreamstartup.common.BaseActivity;
import com.zenmevan.idreamstartup.fragment.HomeFragment;
import com.zenmevan.idreamstartup.fragment.MeFragment;
import com.zenmevan.idreamstartup.fragment.ServiceFragment;

/**
 * The main screen after login: the home, service and profile tabs behind a bottom bar.
 */
public class MainActivity extends BaseActivity {
    @BindView(R.id.tv_tab_home)
    TextView tvTabHome;
    @BindView(R.id.tv_tab_service)
    TextView tvTabService;
    @BindView(R.id.tv_tab_me)
    TextView tvTabMe;

    /**
     * One slot per tab, null until that tab is first shown; filled fragments are kept and only
     * hidden, so their views and state survive tab changes.
     */
    private final Fragment[] fragments = new Fragment[3];
    /**
     * -1 means no tab is shown yet, which tells showTab there is nothing to hide.
     */
    private int current = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        showTab(0);
    }

    @Override
    protected void initData() {

    }

    @OnClick({R.id.tv_tab_home, R.id.tv_tab_service, R.id.tv_tab_me})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_tab_home:
                showTab(0);
                break;
            case R.id.tv_tab_service:
                showTab(1);
                break;
            case R.id.tv_tab_me:
                showTab(2);
                break;
        }
    }

    /** Shows the tab's fragment, creating it on first use, and hides the one shown before. */
    private void showTab(int index) {
        // Re-clicking the shown tab returns here, so no empty transaction is committed.
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(fragments[current]);
        }
        if (fragments[index] == null) {
            // index must lie in 0 to 2 because the array is read before this point; within that
            // range 0 gives a HomeFragment, 1 a ServiceFragment and 2 a MeFragment.
            fragments[index] = index == 0 ? new HomeFragment() : index == 1 ? new ServiceFragment() : new MeFragment();
            transaction.add(R.id.fl_content, fragments[index]);
        } else {
            transaction.show(fragments[index]);
        }
        transaction.commit();
        current = index;
        // Labels are listed in index order, so going from tab 0 to tab 2 colors tvTabMe with
        // tab_choose and the other two with tab_no_choose.
        TextView[] tabs = {tvTabHome, tvTabService, tvTabMe};
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.tab_choose : R.color.tab_no_choose));
        }
    }
}
