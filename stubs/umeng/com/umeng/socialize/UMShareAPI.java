/*
 * Stand-in for the Umeng share SDK: finishes shares when the user comes back from the target app,
 * and signs in by handing out a fresh random user key (no platform account is involved).
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {
    private static final int REQUEST_SHARE = 0x5348;
    private static final int ACTION_GET_PROFILE = 2;
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private SHARE_MEDIA sharingPlatform;
    private UMShareListener shareListener;

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    void startShare(Activity activity, Intent intent, SHARE_MEDIA platform, UMShareListener listener) {
        activity.startActivityForResult(intent, REQUEST_SHARE);
        sharingPlatform = platform;
        shareListener = listener;
    }

    /**
     * Reports a share as done once its target app returns.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SHARE && shareListener != null) {
            UMShareListener listener = shareListener;
            shareListener = null;
            listener.onResult(sharingPlatform);
        }
    }

    /**
     * Drops the listener of a share still under way.
     */
    public void release() {
        shareListener = null;
    }

    /**
     * Answers at once through onComplete with a map holding a fresh random key under "uid" and
     * "openid".
     */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        String key = UUID.randomUUID().toString();
        Map<String, String> data = new HashMap<>();
        data.put("uid", key);
        data.put("openid", key);
        listener.onComplete(platform, ACTION_GET_PROFILE, data);
    }
}
