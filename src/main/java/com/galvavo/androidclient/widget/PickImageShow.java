package com.galvavo.androidclient.widget;

import android.app.Activity;
import android.widget.ImageView;

import com.lzy.imagepicker.loader.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

/**
 * The image picker's loader: shows local image files through Universal Image Loader.
 */
public class PickImageShow implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance()
                .displayImage("file://" + path, imageView, new ImageSize(width, height));
    }
}
