/*
 * Supplies the main screen's three pager tabs: a CordovaFragment loading the bundled index.html, a
 * LuKuangFragment and a MyFragment. Each tab has a title and an icon, and NavigationBar reads the
 * icons through getPageIconResId. The fragments are built once in the constructor and reused by
 * getItem.
 */
package com.galvavo.androidclient.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galvavo.androidclient.R;
import com.galvavo.androidclient.fragment.LuKuangFragment;
import com.galvavo.androidclient.fragment.MyFragment;
import com.zalrafen.shanli.view.NavigationBar;
import com.ixberio.fragments.CordovaFragment;

import java.util.ArrayList;

public class MainFragmentAdapter extends FragmentPagerAdapter implements NavigationBar.IconTabProvider {

	/**
	 * These positions must match the order in which the constructor adds fragments, because the
	 * typed getters cast whatever fragment sits at these indices.
	 */
	public static final int CHEYOU_POS = 0;
	public static final int LUKUANG_POS = 1;
	public static final int MY_POS = 2;

	public static final String[] TITLES = new String[] { "车友圈", "路况", "我的" };
	/**
	 * Icon selectors are indexed by the same position as TITLES, so both arrays must stay the same
	 * length and order as mFragments.
	 */
	private final int[] ICONS = new int[] { R.drawable.tab_cyq_selector, R.drawable.tab_lk_selector, R.drawable.tab_my_selector };

	private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

	public MainFragmentAdapter(FragmentManager fm) {
		super(fm);
		CordovaFragment cf = new CordovaFragment();
        Bundle extras = new Bundle();
        extras.putString("url", "file:///android_asset/www/index.html");
        cf.setArguments(extras);
		mFragments.add(cf);
		mFragments.add(new LuKuangFragment());

		cf = new CordovaFragment();
		extras = new Bundle();
		extras.putString("url", "file:///android_asset/www/index.html");
		cf.setArguments(extras);

		mFragments.add(new MyFragment());
	}

    public CordovaFragment getCheYouCordovaFragment() {
        return (CordovaFragment) mFragments.get(CHEYOU_POS);
    }

    public LuKuangFragment getLuKuangFragment() {
        return (LuKuangFragment) mFragments.get(LUKUANG_POS);
    }

    public MyFragment getMyFragment() {
        return (MyFragment) mFragments.get(MY_POS);
    }

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		// The count comes from TITLES (three entries) rather than from mFragments. The two happen
		// to agree, because the constructor adds three fragments.
		return TITLES.length;
	}

	@Override
	public int getPageIconResId(int position) {
		return ICONS[position];
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}

}
