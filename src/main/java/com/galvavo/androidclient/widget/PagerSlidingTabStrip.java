/*
 * Builds one TextView tab per ViewPager page when setViewPager is called, then keeps the tabs in
 * step with the pager. A tap sets the pager's current item, and each page selection recolours the
 * tabs and redraws, so dispatchDraw paints the underline under the current tab. Until setViewPager
 * runs there are no tabs and no underline.
 */
package com.galvavo.androidclient.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of equal tabs, one per page of a ViewPager, titled by the adapter's page titles. Tapping
 * a tab shows its page; the current tab is coloured and underlined.
 */
public class PagerSlidingTabStrip extends LinearLayout {
    private static final int SELECTED_COLOR = Color.parseColor("#FF9800");
    private static final int NORMAL_COLOR = Color.parseColor("#666666");

    private ViewPager pager;
    private Paint indicatorPaint = new Paint();
    private int indicatorHeight;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        indicatorPaint.setColor(SELECTED_COLOR);
        // 2 dp in pixels, for example 6 px at a density of 3.
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
    }

    /**
     * The pager must already have its adapter. Calling this again clears the old tabs and builds
     * new ones.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Each tab's click listener captures its own copy of the page index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PagerSlidingTabStrip.this.pager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 shares the strip equally: a 360 px strip with three pages
            // gives each tab 120 px.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabs();
            }
        });
        // Marks the starting tab at once, because no page selection has fired yet.
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == pager.getCurrentItem());
            tab.setTextColor(tab.isSelected() ? SELECTED_COLOR : NORMAL_COLOR);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Skipped before a pager is set, and when the current page has no tab.
        if (pager != null && pager.getCurrentItem() < getChildCount()) {
            View tab = getChildAt(pager.getCurrentItem());
            // Drawn after the children so it lies over them, across the tab's width in the bottom
            // indicatorHeight pixels: y 42 to 48 for a 48 px strip with a 6 px line.
            canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), indicatorPaint);
        }
    }
}
