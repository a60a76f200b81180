/*
 * Hosts three tabs that each swap a fragment into R.id.container. Two tabs load local HTML pages
 * in a CordovaFragment, passing the current user id in the query string, and one shows a
 * LuKuangFragment for that user. setup wires the tab clicks and opens the comment page first, and
 * it relies on findviews having already assigned the three tab views.
 */
package com.galvavo.androidclient.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.galvavo.androidclient.R;
import com.galvavo.androidclient.constant.DataRequest;
import com.galvavo.androidclient.fragment.LuKuangFragment;
import com.zalrafen.shanli.base.UIActivity;
import com.ixberio.fragments.CordovaFragment;

public class TieziActivity extends UIActivity {

    /**
     * Only one tab is marked selected at a time, because each click handler selects its own tab
     * and clears the other two.
     */
    private View scCommentTab,scAskTab,lukuangTab;

    @Override
    public int getContentViewId() {
        return R.layout.activity_tiezi;
    }

    @Override
    public void findviews() {

        scCommentTab = findViewById(R.id.scCommentTab);
        scAskTab = findViewById(R.id.scAskTab);
        lukuangTab = findViewById(R.id.lukuangTab);
    }

    @Override
    public void setup() {

        scCommentTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scCommentTab.setSelected(true);
                scAskTab.setSelected(false);
                lukuangTab.setSelected(false);

                CordovaFragment fragment = new CordovaFragment();
                Bundle bundle = new Bundle();
                bundle.putString("url", "file:///android_asset/www/myBbsComment.html"+"?login_userid="+ DataRequest.getRequestUserid());
                fragment.setArguments(bundle);
                loadfragment(fragment);
            }
        });
        scAskTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scAskTab.setSelected(true);
                scCommentTab.setSelected(false);
                lukuangTab.setSelected(false);

                CordovaFragment fragment = new CordovaFragment();
                Bundle bundle = new Bundle();
                bundle.putString("url", "file:///android_asset/www/myBbsHelp.html"+"?login_userid="+ DataRequest.getRequestUserid());
                fragment.setArguments(bundle);
                loadfragment(fragment);
            }
        });
        lukuangTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                lukuangTab.setSelected(true);
                scCommentTab.setSelected(false);
                scAskTab.setSelected(false);

                // This tab gets a native fragment instead of a url; the user id goes under the key
                // othre_id, and publish is set to true.
                Fragment fragment = new LuKuangFragment();
                Bundle bundle = new Bundle();
                bundle.putString("othre_id", DataRequest.getRequestUserid());
                bundle.putBoolean("publish",true);
                fragment.setArguments(bundle);
                loadfragment(fragment);
            }
        });

        // Shows the comment page before any tap, the same as tapping scCommentTab.
        scCommentTab.setSelected(true);
        CordovaFragment fragment = new CordovaFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", "file:///android_asset/www/myBbsComment.html"+"?login_userid="+ DataRequest.getRequestUserid());
        fragment.setArguments(bundle);
        loadfragment(fragment);
    }

    @Override
    public void request() {

    }

    /**
     * Every tap builds and loads a fresh fragment, even on the tab already selected. The commit
     * runs at once and does not throw if the activity state has already been saved.
     */
    private void loadfragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container,fragment).commitNowAllowingStateLoss();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.d("dev","dispatchKeyEvent:"+event.toString());
        // Only the down event of Back closes the activity and is consumed, so super never sees it;
        // the up event and all other keys take the normal path.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            finish();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
