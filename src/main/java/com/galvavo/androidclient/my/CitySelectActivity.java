/*
 * Shows the activity_city_select layout. findviews, setup and request are all empty, so the screen
 * has no behavior beyond that layout.
 */
package com.galvavo.androidclient.my;

import com.galvavo.androidclient.R;
import com.zalrafen.shanli.base.UIActivity;

public class CitySelectActivity extends UIActivity {
    @Override
    public int getContentViewId() {
        return R.layout.activity_city_select;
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
