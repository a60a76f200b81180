/*
 * Shows the shared fragment_content layout and binds nothing. Its only behaviour is the short
 * toast raised from request, each time the base class calls request.
 */
package com.galvavo.androidclient.fragment;

import android.widget.Toast;

import com.galvavo.androidclient.R;
import com.zalrafen.shanli.base.UIFragment;

public class PersonalLukuangFragment extends UIFragment {

    public PersonalLukuangFragment() {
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
        Toast.makeText(getContext(), "个人发表的路况", Toast.LENGTH_SHORT).show();

    }
}
