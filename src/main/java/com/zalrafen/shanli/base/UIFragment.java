/*
 * Fragment base that leaves setupBaseUI empty, so subclasses supply only the remaining hooks.
 */
package com.zalrafen.shanli.base;

import android.os.Bundle;

public abstract class UIFragment extends BaseFragment {


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void setupBaseUI() {

    }
}
