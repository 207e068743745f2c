/*
 * Stand-in for zzhoujay RichText: shows an HTML string in a TextView through android.text.Html.
 * Images are not fetched, so the cache directory, the tag and the border setting have nothing to
 * act on beyond what is noted at each method.
 */
package com.zzhoujay.richtext;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

import java.io.File;

public class RichText {
    private final String html;

    private RichText(String html) {
        this.html = html;
    }

    /**
     * Creates the "richText" folder in the app's cache directory.
     */
    public static void initCacheDir(Context context) {
        new File(context.getCacheDir(), "richText").mkdirs();
    }

    /**
     * @param html the markup to show; null shows nothing
     */
    public static RichText from(String html) {
        return new RichText(html);
    }

    /**
     * Names the owner (usually the screen) of this text; kept for the caller's chain only.
     */
    public RichText bind(Object tag) {
        return this;
    }

    /**
     * Releases the texts bound to that owner; this stand-in keeps none, so there is nothing to free.
     */
    public static void clear(Object tag) {
    }

    /**
     * Whether images get a border; no images are drawn here, so no border either way.
     */
    public RichText showBorder(boolean showBorder) {
        return this;
    }

    @SuppressWarnings("deprecation")
    public void into(TextView textView) {
        textView.setText(Html.fromHtml(html == null ? "" : html));
    }
}
