/*
 * Shows the user's saved items in a web-page fragment with two tabs, one for saved comments and
 * one for saved help posts. setup() creates the fragment with the comments page, and request()
 * adds it to the container, so setup must run first. Each tab click swaps the selected state and
 * loads the matching page into the same fragment. The back key closes the screen directly.
 */
package com.galvavo.androidclient.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.galvavo.androidclient.R;
import com.galvavo.androidclient.constant.DataRequest;
import com.zalrafen.shanli.base.UIActivity;
import com.ixberio.fragments.CordovaFragment;

public class ShoucangActivity extends UIActivity {
    private View scCommentTab;
    private View scAskTab;
    private CordovaFragment fragment;

    @Override
    public int getContentViewId() {
        return R.layout.activity_shoucang;
    }

    @Override
    public void findviews() {
        scCommentTab = findViewById(R.id.scCommentTab);
        scAskTab = findViewById(R.id.scAskTab);
    }

    @Override
    public void setup() {
        fragment = new CordovaFragment();
        Bundle bundle = new Bundle();
        // The current user id is appended as a query parameter when the fragment is created. Tab
        // clicks read it again each time.
        bundle.putString("url", "file:///android_asset/www/collectionBbsComment.html?login_userid=" + DataRequest.getRequestUserid());
        fragment.setArguments(bundle);

        scCommentTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scCommentTab.setSelected(true);
                scAskTab.setSelected(false);
                // The same fragment is reused, so switching tabs loads a new page rather than
                // swapping fragments.
                fragment.loadUrl("file:///android_asset/www/collectionBbsComment.html?login_userid=" + DataRequest.getRequestUserid());
            }
        });

        scAskTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scAskTab.setSelected(true);
                scCommentTab.setSelected(false);
                fragment.loadUrl("file:///android_asset/www/collectionBbsHelp.html?login_userid=" + DataRequest.getRequestUserid());
            }
        });

        // The comment tab starts selected to match the comment page loaded first.
        scCommentTab.setSelected(true);
    }

    @Override
    public void request() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // commitAllowingStateLoss lets the add go through even if the activity's state has already
        // been saved.
        fragmentTransaction.add(R.id.container, fragment)
                .commitAllowingStateLoss();
    }

    //按下返回键时直接关闭页面，其余按键事件照常分发
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.d("AppDebug", "dispatchKeyEvent:" + event.toString());
        // Only the ACTION_DOWN back event closes the screen. Returning true stops the event from
        // reaching super, so no view in the window, including the fragment's, gets to handle the
        // back press. All other key events are dispatched as usual.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

}
