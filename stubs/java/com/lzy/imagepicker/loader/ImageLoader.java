/*
 * Stand-in for the lzy ImagePicker's image loader interface (com.lzy.imagepicker.loader), which
 * no registry serves: the app implements it (widget.PickImageShow) and the picker's grid calls it
 * to show each image file in its cell.
 */
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

public interface ImageLoader {

    /**
     * Shows the image file at path in imageView, which is width x height pixels.
     */
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);
}
