/*
 * Stand-in for the Umeng share SDK: lets the user pick one of the listed platforms in a list
 * dialog and hands the link to Android (SMS: a new message holding it; otherwise a plain text
 * share). The listener gets onStart when the target opens and onResult when the user returns
 * (see UMShareAPI.onActivityResult), or onError if nothing can take the link.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private UMWeb web;
    private SHARE_MEDIA[] displayList = {};
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        callback = listener;
        return this;
    }

    public void open() {
        String[] names = new String[displayList.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = displayList[i] == SHARE_MEDIA.SMS ? "短信" : "微信";
        }
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(names, (dialog, which) -> share(displayList[which]))
                .show();
    }

    private void share(SHARE_MEDIA platform) {
        Intent intent;
        if (platform == SHARE_MEDIA.SMS) {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            intent.putExtra("sms_body", web.toUrl());
        } else {
            intent = new Intent(Intent.ACTION_SEND).setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, web.toUrl());
        }
        callback.onStart(platform);
        try {
            UMShareAPI.get(activity).startShare(activity, intent, platform, callback);
        } catch (ActivityNotFoundException e) {
            callback.onError(platform, e);
        }
    }
}
