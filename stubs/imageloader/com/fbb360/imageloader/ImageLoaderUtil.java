/*
 * Stand-in for the fbb360 image loader: runs an ImageLoader request with Glide.
 */
package com.fbb360.imageloader;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

public class ImageLoaderUtil {
    private static final ImageLoaderUtil INSTANCE = new ImageLoaderUtil();

    public static ImageLoaderUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Loads the request's image into its view, tied to the context's lifecycle.
     */
    public void loadImage(Context context, ImageLoader imageLoader) {
        RequestBuilder<Drawable> request = Glide.with(context).load(imageLoader.path);
        if (imageLoader.placeHolder != 0) {
            request = request.apply(RequestOptions.placeholderOf(imageLoader.placeHolder));
        }
        request.into(imageLoader.imgView);
    }
}
