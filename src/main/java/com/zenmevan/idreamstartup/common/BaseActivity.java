/*
 * Every screen extends this class and supplies only a layout id and the two init hooks; onCreate
 * fixes their order so views are bound and the login values loaded before either hook runs.
 * onDestroy undoes the event registration and the view binding, and the skipTo helpers build
 * explicit intents with optional extras.
 */
package com.zenmevan.idreamstartup.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zenmevan.idreamstartup.utils.SharedPreferencesUtils;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Template of the screens: inflates getLayoutId(), binds the views, reads the stored token and
 * xqid, then runs initView() and initData(). Screens with @Subscribe methods are registered on the
 * default EventBus while they live.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected String token;
    protected int xqid;
    private Unbinder unbinder;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        // Defaults apply before login: token is "" and xqid -1; the stored xqid must be an Integer
        // or the cast throws.
        token = (String) SharedPreferencesUtils.get(this, "token", "");
        xqid = (Integer) SharedPreferencesUtils.get(this, "xqid", -1);
        // Registering before initView lets subscribers receive events posted while the hooks run.
        if (hasSubscriber(getClass())) {
            EventBus.getDefault().register(this);
        }
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Only screens that registered are unregistered, matching the check in onCreate.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        unbinder.unbind();
        super.onDestroy();
    }

    /** EventBus.register throws for a class without subscriber methods. */
    static boolean hasSubscriber(Class<?> clazz) {
        // getDeclaredMethods sees only the class's own methods, so a @Subscribe method inherited
        // from a superclass does not cause registration.
        for (Method method : clazz.getDeclaredMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) {
                return true;
            }
        }
        return false;
    }

    public void skipToActivity(Class<?> cls, Bundle bundle) {
        startActivity(intentFor(cls, bundle));
    }

    public void skipToActivityAndFinish(Class<?> cls, Bundle bundle) {
        skipToActivity(cls, bundle);
        finish();
    }

    public void skipToActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
        startActivityForResult(intentFor(cls, bundle), requestCode);
    }

    private Intent intentFor(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }
}
