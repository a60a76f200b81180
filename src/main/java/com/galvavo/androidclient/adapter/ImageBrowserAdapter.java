package com.galvavo.androidclient.adapter;

import android.view.View;

import java.util.ArrayList;

/**
 * Pager adapter showing the browsed images, one given view per page, as the guide pages do.
 */
public class ImageBrowserAdapter extends GuideAdapter {

    public ImageBrowserAdapter(ArrayList<View> views) {
        super(views);
    }
}
