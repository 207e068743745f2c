/*
 * Shows the visitor list as three swipeable tabs (valid, used and expired), each backed by its own
 * fragment. When there is a token and xqid is not -1 it shows the list; when xqid is -1 it shows
 * the prompt panel instead; without a token the layout's default visibility stays. initView links
 * the TabLayout and ViewPager, replaces every tab with a custom icon-and-text view from the
 * adapter, and recolours the tab text when the selection changes. The add button opens
 * VisitorInformationActivity.
 */
package com.zenmevan.idreamstartup.activity;

import android.content.Context;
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
import com.zenmevan.idreamstartup.fragment.EffectiveFragment;
import com.zenmevan.idreamstartup.fragment.ExpiredFragment;
import com.zenmevan.idreamstartup.fragment.UsedFragment;

public class VisitorListActivity extends BaseActivity {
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
        return R.layout.activity_fang_ke;
    }

    @Override
    protected void initView() {
        //如果没有企业的情况，那么就需要添加企业
        if (!TextUtils.isEmpty(token) && xqid != -1) {
            llNoAddCompany.setVisibility(View.GONE);
            rlData.setVisibility(View.VISIBLE);
        } else if(!TextUtils.isEmpty(token) && xqid == -1){
            llNoAddCompany.setVisibility(View.VISIBLE);
            rlData.setVisibility(View.GONE);
        }

        //绑定ViewPage与TabLayout
        tablayout.setupWithViewPager(viewPage);
        FangKeFragmentAdapter fangKeFragmentAdapter = new FangKeFragmentAdapter(this,getSupportFragmentManager());
        viewPage.setAdapter(fangKeFragmentAdapter);

        // This runs after setAdapter so that the tabs exist; every tab gets a custom view, which
        // the selection listener below relies on.
        for (int i = 0; i < tablayout.getTabCount(); i++) {
            TabLayout.Tab tab = tablayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(fangKeFragmentAdapter.getTabView(i));//设置Tab的自定义View
            }
        }

        //指定ViewPage滚动时TabLayout跟着滚动
        viewPage.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tablayout));
        //指定TabLayout选中时ViewPage跟着切换
        tablayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPage));

        //tab选中监听器--捕获点击选中事件，拿到Tab中的TextView设置字体颜色
        tablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // getCustomView is non-null here only because the loop above set a view on each
                // tab.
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
    //点击事件
    @OnClick({R.id.iv_add,R.id.ll_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_add:
                skipToActivity(VisitorInformationActivity.class,null);
                break;
            case R.id.ll_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    private class FangKeFragmentAdapter extends FragmentPagerAdapter {
        private Context mContext;
        /**
         * Both arrays are indexed by page position, so their length must stay equal to getCount.
         */
        private String[] tabText = {"有效", "已使用", "已过期"};
        private int[] imageResIds = {R.drawable.selector_tab_indicator, R.drawable.selector_tab_indicator,
                R.drawable.selector_tab_indicator};

        FangKeFragmentAdapter(Context context, FragmentManager fm) {
            super(fm);
            mContext = context;
        }

        @Override
        public int getCount() {
            // The count is fixed at three, matching the three cases in getItem and the entries in
            // tabText.
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment baseFragment;
            switch (position) {
                case 0:
                    baseFragment = new EffectiveFragment();
                    break;
                case 1:
                    baseFragment = new UsedFragment();
                    break;
                case 2:
                    baseFragment = new ExpiredFragment();
                    break;
                // Any unexpected position falls back to the valid-visitors fragment.
                default:
                    baseFragment = new EffectiveFragment();
                    break;
            }
            return baseFragment;
        }
        //自定义tablayout的样式
        View getTabView(int position) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_tab_fang_ke, null);
            TextView textView = view.findViewById(R.id.tv_tab_text);
            ImageView imageView = view.findViewById(R.id.iv_tab_icon);
            imageView.setImageResource(imageResIds[position]);
            textView.setText(tabText[position]);
            // Page 0 is shown first, so its tab starts in the chosen colour; the listener only
            // recolours tabs on later selection changes.
            if (position == 0) {
                textView.setTextColor(getResources().getColor(R.color.tab_choose));
            }
            return view;
        }
    }
}
