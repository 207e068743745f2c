/*
 * Lists the user's feedback in three swipeable tabs (pending, adopted, not adopted), each backed
 * by its own fragment, and offers a button to submit new feedback. initView chooses between an
 * empty-state panel and the data panel using the inherited token and xqid. It then links the
 * TabLayout to the ViewPager, replaces each tab with an inflated custom view, and recolours that
 * view's text as the selection changes. AdviceFragmentAdapter supplies fragments and tab views by
 * position 0 to 2.
 */
package com.zenmevan.idreamstartup.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenmevan.idreamstartup.R;
import com.zenmevan.idreamstartup.common.BaseActivity;
import com.zenmevan.idreamstartup.common.BaseFragment;
import com.zenmevan.idreamstartup.fragment.DaiChuLiFragment;
import com.zenmevan.idreamstartup.fragment.EffectiveFragment;
import com.zenmevan.idreamstartup.fragment.WeiCaiNaFragment;
import com.zenmevan.idreamstartup.fragment.YiCaiNaFragment;

public class AdviceListActivity extends BaseActivity {
    @BindView(R.id.ll_no_add_company)
    LinearLayout llNoAddCompany;
    @BindView(R.id.rl_data)
    RelativeLayout rlData;
    @BindView(R.id.tablayout)
    TabLayout tablayout;
    @BindView(R.id.view_page)
    ViewPager viewPage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_advice;
    }

    @Override
    protected void initView() {
        // With a token and xqid other than -1, the data panel shows; with a token and xqid -1, the
        // no-company panel shows. With an empty token neither branch runs, and both panels keep
        // the visibility set in the layout.
        if (!TextUtils.isEmpty(token) && xqid != -1) {
            llNoAddCompany.setVisibility(View.GONE);
            rlData.setVisibility(View.VISIBLE);
        } else if(!TextUtils.isEmpty(token) && xqid == -1){
            llNoAddCompany.setVisibility(View.VISIBLE);
            rlData.setVisibility(View.GONE);
        }

        // Tabs exist only once the pager has an adapter, so the custom-view loop below must come
        // after setAdapter.
        tablayout.setupWithViewPager(viewPage);
        AdviceFragmentAdapter adviceFragmentAdapter = new AdviceFragmentAdapter(this, getSupportFragmentManager());
        viewPage.setAdapter(adviceFragmentAdapter);

        for (int i = 0; i < tablayout.getTabCount(); i++) {
            TabLayout.Tab tab = tablayout.getTabAt(i);
            if (tab != null) {
                // The adapter does not override getPageTitle, so the custom view is what gives
                // each tab its icon and text.
                tab.setCustomView(adviceFragmentAdapter.getTabView(i));
            }
        }

        // These two listeners keep the pager page and the selected tab in step in both directions.
        viewPage.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tablayout));
        tablayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPage));


        // getCustomView is non-null here because the loop above set a custom view on every tab the
        // adapter produced.
        tablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView textView = tab.getCustomView().findViewById(R.id.tv_tab_text);
                textView.setTextColor(getResources().getColor(R.color.tab_choose));
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView textView = tab.getCustomView().findViewById(R.id.tv_tab_text);
                textView.setTextColor(getResources().getColor(R.color.tab_no_choose));
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                TextView textView = tab.getCustomView().findViewById(R.id.tv_tab_text);
                textView.setTextColor(getResources().getColor(R.color.tab_choose));
            }
        });
    }

    @Override
    protected void initData() {
    }

    /**
     * iv_add opens FeedBackActivity with advice_from set to "1" in its bundle.
     */
    @OnClick({R.id.ll_back, R.id.iv_add})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                onBackPressed();
                break;
            case R.id.iv_add:
                Bundle bundle = new Bundle();
                bundle.putString("advice_from","1");
                skipToActivity(FeedBackActivity.class,bundle);
                break;
        }
    }

    private class AdviceFragmentAdapter extends FragmentPagerAdapter {

        /**
         * Both arrays are indexed by position and have three entries, matching getCount, so only
         * positions 0 to 2 are valid.
         */
        private String[] tabText = {"待处理", "已采纳", "未采纳"};
        private int[] imageResIds = {R.drawable.selector_tab_indicator,
                R.drawable.selector_tab_indicator, R.drawable.selector_tab_indicator};

        private Context mContext;

        AdviceFragmentAdapter(Context context, FragmentManager fm) {
            super(fm);
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return 3;
        }

        /**
         * FragmentPagerAdapter calls this only when no fragment exists yet for a position. The
         * default branch covers positions above 2, which a count of 3 never produces.
         */
        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment;
            switch (position) {
                case 0:
                    fragment = new DaiChuLiFragment();
                    break;
                case 1:
                    fragment = new YiCaiNaFragment();
                    break;
                case 2:
                    fragment = new WeiCaiNaFragment();
                    break;
                default:
                    fragment = new EffectiveFragment();
            }
            return fragment;
        }


        View getTabView(int position) {
            // Inflating with a null parent drops the root's layout parameters; the tab applies its
            // own.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_tab_fang_ke, null);
            TextView tv = view.findViewById(R.id.tv_tab_text);
            ImageView img = view.findViewById(R.id.iv_tab_icon);
            img.setImageResource(imageResIds[position]);
            tv.setText(tabText[position]);
            // Page 0 is the one selected at start, so its text begins in the chosen colour; the
            // other tabs keep the layout colour until the listener recolours them.
            if (position == 0) {
                tv.setTextColor(getResources().getColor(R.color.tab_choose));
            }
            return view;
        }
    }
}
