/*
 * setViewPager builds one NavigationTab per adapter page and makes each tab's click switch the
 * pager. It also registers a page-change listener that marks the selected tab and then passes
 * every event on to the optional delegate. Selection is shown with View.setSelected, which each
 * tab's title and icon copy through duplicated parent state. Each tab also carries a red count
 * badge that setCount shows or hides. The pager must already have its adapter. Tabs are built only
 * inside setViewPager, so a change in page count needs another call.
 */
package com.zalrafen.shanli.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Bottom tab bar bound to a ViewPager: one tab per page, with the page's title and, when the
 * adapter is an IconTabProvider, its icon. Tapping a tab shows its page.
 */
public class NavigationBar extends LinearLayout {

    /**
     * Optional interface for the pager's adapter; returning 0 means no icon, because NavigationTab
     * adds the ImageView only for a non-zero id.
     */
    public interface IconTabProvider {
        int getPageIconResId(int position);
    }

    private ViewPager viewPager;
    /**
     * Read on every page event, so it can be set before or after setViewPager; while it is null,
     * events are simply not passed on.
     */
    private ViewPager.OnPageChangeListener delegateListener;

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // Clears tabs from any earlier call, so child index i in the bar again matches adapter
        // position i.
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // An adapter that doesn't implement IconTabProvider gets 0 here, which gives a
            // title-only tab.
            int icon = adapter instanceof IconTabProvider ? ((IconTabProvider) adapter).getPageIconResId(i) : 0;
            // The click listener captures this effectively final copy, because the loop variable i
            // keeps changing.
            final int position = i;
            NavigationTab tab = new NavigationTab(getContext(), adapter.getPageTitle(i), icon);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 shares the bar's width equally: with four pages, each tab
            // takes a quarter.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // The listener is added rather than set, so other listeners registered on the pager keep
        // receiving events.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (delegateListener != null) {
                    delegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // The tabs are marked first, so the delegate already sees the new selection when
                // it runs.
                selectTab(position);
                if (delegateListener != null) {
                    delegateListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegateListener != null) {
                    delegateListener.onPageScrollStateChanged(state);
                }
            }
        });
        // onPageSelected does not fire for the page already showing, so the starting tab is marked
        // here directly.
        selectTab(pager.getCurrentItem());
    }

    /**
     * Receives the pager's page changes after the bar has updated its tabs.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegateListener = listener;
    }

    /**
     * The tab at index, or null when there is none.
     */
    public NavigationTab getChildNavigationTab(int index) {
        // The cast holds because setViewPager adds only NavigationTabs, after removing every
        // earlier child.
        return index >= 0 && index < getChildCount() ? (NavigationTab) getChildAt(index) : null;
    }

    private void selectTab(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // At most one tab ends up selected; an out-of-range position leaves them all
            // unselected.
            getChildAt(i).setSelected(i == position);
        }
    }

    public static class NavigationTab extends FrameLayout {
        private final TextView countView;

        public NavigationTab(Context context, CharSequence title, int iconResId) {
            super(context);
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(VERTICAL);
            content.setGravity(Gravity.CENTER);
            // The content, icon and title take their drawable state from the tab, so state-list
            // colours and images on them follow its selected state.
            content.setDuplicateParentStateEnabled(true);
            if (iconResId != 0) {
                ImageView icon = new ImageView(context);
                icon.setImageResource(iconResId);
                icon.setDuplicateParentStateEnabled(true);
                content.addView(icon);
            }
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setGravity(Gravity.CENTER);
            titleView.setDuplicateParentStateEnabled(true);
            content.addView(titleView);
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            countView = new TextView(context);
            countView.setTextColor(Color.WHITE);
            countView.setBackgroundColor(Color.RED);
            countView.setVisibility(GONE);
            // The badge sits over the content in the tab's top end corner and stays GONE until a
            // positive count arrives.
            addView(countView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }

        /**
         * Shows the unread count as a badge; 0 or less hides it.
         */
        public void setCount(int count) {
            // The text is set even when the count hides the badge, so -1 leaves "-1" in a GONE
            // view and 3 shows "3".
            countView.setText(String.valueOf(count));
            countView.setVisibility(count > 0 ? VISIBLE : GONE);
        }
    }
}
