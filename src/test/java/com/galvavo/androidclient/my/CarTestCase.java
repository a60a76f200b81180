package com.galvavo.androidclient.my;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.galvavo.androidclient.AppTestCase;

/** Helpers for the car, licence and violation screens: rows by text, the last started screen. */
abstract class CarTestCase extends AppTestCase {

    protected View awaitRow(Activity activity, String text) {
        await("row " + text, () -> find(activity.getWindow().getDecorView(), text) != null);
        return find(activity.getWindow().getDecorView(), text);
    }

    protected static Intent intent(Activity from) {
        return shadowOf(from).peekNextStartedActivity();
    }
}
