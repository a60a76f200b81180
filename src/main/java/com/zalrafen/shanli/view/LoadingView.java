/*
 * A vertical, centred overlay that stacks a ProgressBar above a white TextView on a translucent
 * backing; after construction only the text can change.
 */
package com.zalrafen.shanli.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Full-screen overlay with a spinner and an optional line of text.
 */
public class LoadingView extends LinearLayout {
    private final TextView progressText;

    public LoadingView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // An alpha of 0x66 is about 40% opacity, so the content underneath stays visible but
        // dimmed.
        setBackgroundColor(0x66000000);
        addView(new ProgressBar(context));
        progressText = new TextView(context);
        progressText.setTextColor(Color.WHITE);
        addView(progressText);
    }

    public void setProgressText(String text) {
        progressText.setText(text);
    }
}
