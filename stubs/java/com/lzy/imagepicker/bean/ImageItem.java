/*
 * Stand-in for the lzy ImagePicker's ImageItem (com.lzy.imagepicker.bean), which no registry
 * serves: one picked image, returned in the picker's result.
 */
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    /** The image file's path. */
    public String path;
}
