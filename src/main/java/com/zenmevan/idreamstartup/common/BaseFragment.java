package com.zenmevan.idreamstartup.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import org.greenrobot.eventbus.EventBus;

/**
 * Template of the tabs and pages: inflates getLayoutId(), binds the views, then runs initView()
 * and initData(). Fragments with @Subscribe methods are registered on the default EventBus while
 * their view lives.
 */
public abstract class BaseFragment extends Fragment {
    private Unbinder unbinder;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        if (BaseActivity.hasSubscriber(getClass())) {
            EventBus.getDefault().register(this);
        }
        initView();
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * Posts the update to the main thread, as the activity's runOnUiThread does. Once the user has
     * left, the fragment has no activity and no views, so a late reply is dropped.
     */
    protected void runOnUiThread(Runnable update) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                if (isAdded()) {
                    update.run();
                }
            });
        }
    }

    public void skipToActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(getActivity(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
}
