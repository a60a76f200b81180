/*
 * Callbacks reporting page selection, scroll offset and scroll state changes of a paging view.
 */
package com.zalrafen.shanli.view.autolooppager;

public interface LoopPageChangeListener {

	void onPageSelected(int position);

	void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

	void onPageScrollStateChanged(int state);

}
