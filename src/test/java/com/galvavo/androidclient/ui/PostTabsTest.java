/*
 * Robolectric tests of the "my posts" and "my favourites" screens. Each tab click swaps the
 * fragment in the container. The forum tabs are Cordova fragments whose web view loads a bundled
 * page with the logged-in user's id. The road-condition tab is a LuKuangFragment given the same id
 * as an argument. Each test ends by pressing back, which must finish the screen.
 */
package com.galvavo.androidclient.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.galvavo.androidclient.AppTestCase;
import com.galvavo.androidclient.R;
import com.galvavo.androidclient.fragment.LuKuangFragment;
import com.ixberio.fragments.CordovaFragment;

import org.junit.Test;

/**
 * "My posts" and "my favourites": each tab shows its forum page for the logged-in user.
 */
public class PostTabsTest extends AppTestCase {

    private static Fragment shown(FragmentActivity screen) {
        return screen.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static String page(FragmentActivity screen) {
        // Casting assumes a Cordova tab is shown; it throws on the road-condition tab.
        return shadowOf(((CordovaFragment) shown(screen)).getCordovaWebView().getView()).getLastLoadedUrl();
    }

    private static void back(Activity screen) {
        // Only a key-down event is sent, and the screen must already be finishing afterwards.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void myPostsTabsShowTheirPages() {
        String userId = loginAs("13800000001", "123456");
        TieziActivity posts = launch(TieziActivity.class);
        String www = "file:///android_asset/www/";
        // The screen opens on the comments tab.
        assertEquals(www + "myBbsComment.html?login_userid=" + userId, page(posts));
        click(posts, R.id.scAskTab);
        assertEquals(www + "myBbsHelp.html?login_userid=" + userId, page(posts));
        assertTrue(posts.findViewById(R.id.scAskTab).isSelected());
        click(posts, R.id.lukuangTab);
        // The road-condition tab receives the user id under the "othre_id" argument key.
        assertEquals(userId, shown(posts).getArguments().getString("othre_id"));
        assertTrue(shown(posts) instanceof LuKuangFragment);
        click(posts, R.id.scCommentTab);
        // Going back to the comments tab loads its page again.
        assertEquals(www + "myBbsComment.html?login_userid=" + userId, page(posts));
        back(posts);
    }

    @Test
    public void favouritesTabsShowTheirPages() {
        String userId = loginAs("13800000001", "123456");
        ShoucangActivity favourites = launch(ShoucangActivity.class);
        String www = "file:///android_asset/www/";
        // Favourites use the collection pages instead of the my-posts pages, with the same query
        // parameter.
        assertEquals(www + "collectionBbsComment.html?login_userid=" + userId, page(favourites));
        click(favourites, R.id.scAskTab);
        assertEquals(www + "collectionBbsHelp.html?login_userid=" + userId, page(favourites));
        click(favourites, R.id.scCommentTab);
        assertEquals(www + "collectionBbsComment.html?login_userid=" + userId, page(favourites));
        // The tab clicked last is the one marked selected.
        assertTrue(favourites.findViewById(R.id.scCommentTab).isSelected());
        back(favourites);
    }
}
