/*
 * Wraps the Universal Image Loader singleton with one fixed set of display options. These are the
 * constructor's placeholder, empty-URL and failure images, memory and disk caching, and RGB_565
 * bitmaps at two bytes per pixel. The singleton must have been configured with init before
 * displayImage runs.
 */
package com.zentavan.soft.stock.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImgLoader {

    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public ImgLoader(int stubImage, int showImageForEmptyUri, int showImageOnFail) {
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showStubImage(stubImage)
                .showImageForEmptyUri(showImageForEmptyUri)
                .showImageOnFail(showImageOnFail)
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public void displayImage(String imageUrl, ImageView imageView) {
        imageLoader.displayImage(imageUrl, imageView, options);
    }
}
