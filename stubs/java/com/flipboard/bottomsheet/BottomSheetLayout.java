/*
 * Stand-in for Flipboard's bottomsheet library (com.flipboard.bottomsheet), which no registry
 * serves: only what the app calls. The layout holds the screen's content (its children from the
 * layout file); showWithSheetView puts a sheet view at its bottom over a dimmed cover, and a tap
 * on the cover dismisses the sheet. The sheet is shown whole in either state: PEEKED is reported
 * first (the callers expand on it), then EXPANDED.
 */
package com.flipboard.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class BottomSheetLayout extends FrameLayout {

    public enum State {
        HIDDEN, PEEKED, EXPANDED
    }

    public interface OnSheetStateChangeListener {
        void onSheetStateChanged(State state);
    }

    private final List<OnSheetStateChangeListener> listeners = new ArrayList<>();
    private View cover;
    private View sheetView;
    private State state = State.HIDDEN;

    public BottomSheetLayout(Context context) {
        super(context);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addOnSheetStateChangeListener(OnSheetStateChangeListener listener) {
        listeners.add(listener);
    }

    /**
     * Shows the view as the sheet, in place of any sheet already shown.
     */
    public void showWithSheetView(View view) {
        if (sheetView != null) {
            removeView(sheetView);
        }
        if (cover == null) {
            cover = new View(getContext());
            cover.setBackgroundColor(0x80000000);
            cover.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissSheet();
                }
            });
        }
        if (cover.getParent() == null) {
            addView(cover, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        LayoutParams params = view.getLayoutParams() instanceof LayoutParams
                ? (LayoutParams) view.getLayoutParams()
                : new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        addView(view, params);
        sheetView = view;
        setState(State.PEEKED);
    }

    public void expandSheet() {
        if (sheetView != null) {
            setState(State.EXPANDED);
        }
    }

    public void dismissSheet() {
        if (sheetView == null) {
            return;
        }
        removeView(sheetView);
        removeView(cover);
        sheetView = null;
        setState(State.HIDDEN);
    }

    private void setState(State newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        for (OnSheetStateChangeListener listener : new ArrayList<>(listeners)) {
            listener.onSheetStateChanged(newState);
        }
    }
}
