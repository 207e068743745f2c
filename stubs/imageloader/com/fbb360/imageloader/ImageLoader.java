/*
 * Stand-in for the fbb360 image loader: one image request (where from, into which view, what to
 * show meanwhile), made with ImageLoader.Builder and run by ImageLoaderUtil.
 */
package com.fbb360.imageloader;

import android.widget.ImageView;

public class ImageLoader {
    final String path;
    final ImageView imgView;
    /**
     * Drawable resource shown while loading, 0 for none.
     */
    final int placeHolder;

    private ImageLoader(Builder builder) {
        path = builder.path;
        imgView = builder.imgView;
        placeHolder = builder.placeHolder;
    }

    public static class Builder {
        private String path;
        private ImageView imgView;
        private int placeHolder;

        /**
         * @param path image URL or file path
         */
        public Builder path(String path) {
            this.path = path;
            return this;
        }

        public Builder imgView(ImageView imgView) {
            this.imgView = imgView;
            return this;
        }

        public Builder placeHolder(int placeHolder) {
            this.placeHolder = placeHolder;
            return this;
        }

        public ImageLoader build() {
            return new ImageLoader(this);
        }
    }
}
