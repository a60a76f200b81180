/*
 * Stand-in for the lzy ImagePicker's crop view (com.lzy.imagepicker.view.CropImageView), which no
 * registry serves: only its Style, the crop frame's shape the app passes to ImagePicker.setStyle.
 * There is no crop view here (the app turns cropping off).
 */
package com.lzy.imagepicker.view;

public class CropImageView {

    public enum Style {
        RECTANGLE
    }
}
