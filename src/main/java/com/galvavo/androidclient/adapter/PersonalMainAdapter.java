/*
 * Supplies a two-page pager for a user's personal page. The first page is a CordovaFragment that
 * loads a local HTML page, with the logged-in user id and the viewed user id as query parameters.
 * The second page is a LuKuangFragment that receives the viewed user's id as an argument. Titles
 * come from the two-entry TITLES array, in the same order as the fragments.
 */
package com.galvavo.androidclient.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galvavo.androidclient.constant.DataRequest;
import com.galvavo.androidclient.fragment.LuKuangFragment;
import com.ixberio.fragments.CordovaFragment;

import java.util.ArrayList;

public class PersonalMainAdapter extends FragmentPagerAdapter {

    public static String[] TITLES = new String[] { "帖子", "路况" };

    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

    public PersonalMainAdapter(FragmentManager fm, String userId) {
        super(fm);
        CordovaFragment cf = new CordovaFragment();
        Bundle extras = new Bundle();
        // The page URL carries both login_userid and userid. For example, userId "42" ends the URL
        // with "&userid=42".
        extras.putString("url", "file:///android_asset/www/myBbsfollowing.html?login_userid="+DataRequest.getRequestUserid()+"&userid="+userId);
        cf.setArguments(extras);
        mFragments.add(cf);

        Fragment lukuangFragment = new LuKuangFragment();
        Bundle bd = new Bundle();
        // LuKuangFragment receives the viewed user's id under the key "othre_id", spelled exactly
        // like this.
        bd.putString("othre_id", userId);
        lukuangFragment.setArguments(bd);
        mFragments.add(lukuangFragment);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // The count follows the list size (2), which matches the two entries in TITLES that
        // getPageTitle indexes.
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }

}
