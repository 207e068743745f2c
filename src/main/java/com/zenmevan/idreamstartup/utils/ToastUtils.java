/*
 * Both methods pass the text to Toast.makeText with MyApplication's instance as context; they
 * differ only in using LENGTH_SHORT or LENGTH_LONG.
 */
package com.zenmevan.idreamstartup.utils;

import android.widget.Toast;

import com.zenmevan.idreamstartup.MyApplication;

/**
 * Shows toasts through the application context.
 */
public class ToastUtils {

    public static void showShortToast(String text) {
        Toast.makeText(MyApplication.getInstances(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(String text) {
        Toast.makeText(MyApplication.getInstances(), text, Toast.LENGTH_LONG).show();
    }
}
