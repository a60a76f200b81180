/*
 * Stand-in for the WheelView library's WheelView (com.wx.wheelview.widget), which no registry
 * serves: only what the app calls. A list showing wheelSize rows, whose middle row is the
 * selected item; after a scroll it settles on the row nearest the middle and reports that item to
 * the listener, as setSelection does. The Common skin draws lines above and below the middle row.
 */
package com.wx.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.wx.wheelview.adapter.BaseWheelAdapter;

import java.util.List;

public class WheelView<T> extends ListView {

    public enum Skin {
        Common
    }

    public interface OnWheelItemSelectedListener<T> {
        void onItemSelected(int position, T t);
    }

    private BaseWheelAdapter<T> wheelAdapter;
    private final RowAdapter rowAdapter = new RowAdapter();
    private int wheelSize = 3;
    private final int itemHeight;
    private Skin skin;
    private OnWheelItemSelectedListener<T> listener;
    private final Paint linePaint = new Paint();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = (int) (40 * getResources().getDisplayMetrics().density + 0.5f);
        linePaint.setColor(0xFFCCCCCC);
        linePaint.setStrokeWidth(2);
        setDivider(null);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    settle();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    public void setWheelAdapter(BaseWheelAdapter<T> adapter) {
        wheelAdapter = adapter;
        setAdapter(rowAdapter);
    }

    public void setSkin(Skin skin) {
        this.skin = skin;
        invalidate();
    }

    /** How many rows show; an odd number keeps one row in the middle. */
    public void setWheelSize(int wheelSize) {
        this.wheelSize = wheelSize;
        rowAdapter.notifyDataSetChanged();
        requestLayout();
    }

    public void setWheelData(List<T> data) {
        wheelAdapter.setData(data);
        rowAdapter.notifyDataSetChanged();
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener<T> listener) {
        this.listener = listener;
    }

    /**
     * Moves the item to the middle row and reports it to the listener.
     */
    @Override
    public void setSelection(int position) {
        setSelectionFromTop(position, 0);
        report(position);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * wheelSize, MeasureSpec.EXACTLY));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (skin == Skin.Common) {
            int top = itemHeight * (wheelSize / 2);
            canvas.drawLine(0, top, getWidth(), top, linePaint);
            canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
        }
    }

    /** Scrolls the row nearest the middle into it and reports its item. */
    private void settle() {
        View first = getChildAt(0);
        if (first == null || wheelAdapter == null || wheelAdapter.getCount() == 0) {
            return;
        }
        // The first shown row's position equals the index of the item in the middle row.
        int position = getFirstVisiblePosition();
        if (-first.getTop() > itemHeight / 2) {
            position++;
        }
        position = Math.min(position, wheelAdapter.getCount() - 1);
        setSelectionFromTop(position, 0);
        report(position);
    }

    private void report(int position) {
        if (listener != null && wheelAdapter != null && position >= 0 && position < wheelAdapter.getCount()) {
            listener.onItemSelected(position, wheelAdapter.getItem(position));
        }
    }

    /** The items with blank rows before and after, so the first and last can reach the middle. */
    private class RowAdapter extends BaseAdapter {

        private int padding() {
            return wheelSize / 2;
        }

        private boolean isBlank(int position) {
            return position < padding() || position >= padding() + wheelAdapter.getCount();
        }

        @Override
        public int getCount() {
            return wheelAdapter == null ? 0 : wheelAdapter.getCount() + 2 * padding();
        }

        @Override
        public Object getItem(int position) {
            return isBlank(position) ? null : wheelAdapter.getItem(position - padding());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return isBlank(position) ? 1 : 0;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = isBlank(position)
                    ? (convertView != null ? convertView : new View(getContext()))
                    : wheelAdapter.getView(position - padding(), convertView, parent);
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
            return row;
        }
    }
}
