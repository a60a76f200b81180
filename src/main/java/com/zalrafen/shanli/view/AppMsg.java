/*
 * Shows a timed banner over an activity. makeText builds a centred, padded white-on-colour
 * TextView from a Style's background and remembers the Style's duration. show then adds that view
 * to the activity's content frame, pinned to the top, and posts its own removal after that many
 * milliseconds, so callers keep no reference to take it down.
 */
package com.zalrafen.shanli.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A message shown across the top of the screen for a while, above the content.
 */
public class AppMsg {

    /**
     * Durations are milliseconds for postDelayed; the colours are ARGB ints whose 0xff top byte
     * makes them fully opaque.
     */
    public static final Style STYLE_CONFIRM = new Style(2000, 0xff669900);
    public static final Style STYLE_INFO = new Style(3000, 0xff0099cc);

    public static class Style {
        private final int duration;
        private final int background;

        public Style(int duration, int background) {
            this.duration = duration;
            this.background = background;
        }
    }

    private final Activity activity;
    private final TextView view;
    private final int duration;

    private AppMsg(Activity activity, TextView view, int duration) {
        this.activity = activity;
        this.view = view;
        this.duration = duration;
    }

    public static AppMsg makeText(Activity context, CharSequence text, Style style) {
        TextView view = new TextView(context);
        // Converts 12 dp to pixels: density 2.0 gives 24 px on each side, and the cast truncates,
        // so density 1.5 gives 18.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(style.background);
        view.setText(text);
        return new AppMsg(context, view, style.duration);
    }

    public void show() {
        // android.R.id.content is the activity's content FrameLayout, which is why
        // FrameLayout.LayoutParams with Gravity.TOP puts the full-width banner over the top of the
        // content.
        final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        // The removal is queued on the view's own handler, so it runs on the UI thread once
        // duration has passed.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                content.removeView(view);
            }
        }, duration);
    }
}
