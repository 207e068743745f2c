package com.zenmevan.idreamstartup;

import android.app.Application;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

/**
 * The app's Application: keeps the instance for code without a Context and sets up Logger.
 */
public class MyApplication extends Application {
    private static MyApplication instance;

    public static MyApplication getInstances() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Logger.addLogAdapter(new AndroidLogAdapter());
    }
}
