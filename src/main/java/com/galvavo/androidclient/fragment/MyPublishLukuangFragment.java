/*
 * Shows the shared fragment_content layout with no views bound, no listeners and no request, so it
 * displays only what that layout itself contains.
 */
package com.galvavo.androidclient.fragment;

import com.galvavo.androidclient.R;
import com.zalrafen.shanli.base.UIFragment;

public class MyPublishLukuangFragment extends UIFragment {

    public MyPublishLukuangFragment() {
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_content;
    }

    @Override
    public void findviews() {

    }

    @Override
    public void setup() {

    }

    @Override
    public void request() {

    }
}
