package com.galvavo.androidclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixberio.fragments.CordovaFragmentActivity;
import com.zalrafen.shanli.request.base.BaseController;
import com.zalrafen.shanli.utils.EncryptUtil;
import com.zalrafen.shanli.utils.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Runs the app as its host does here: the real MainApplication under Robolectric, with the stand-in
 * servers reached through the JVM's HTTP proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected StubServer server;
    protected MainApplication app;

    @Before
    public void startHost() throws Exception {
        server = StubServer.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        Field prefs = PreferenceUtil.class.getDeclaredField("mPreferenceUtil");
        prefs.setAccessible(true);
        prefs.set(null, null);
        BaseController.requestQueue = null;
        MainActivity.cordovaPluginCallback = null;
        CordovaFragmentActivity.cordovaPluginCallback = null;
        app = (MainApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopHost() {
        if (BaseController.requestQueue != null) {
            BaseController.requestQueue.stop();
        }
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** A registered user, logged in as a password login leaves the preferences; returns the id. */
    protected String loginAs(String mobile, String password) {
        String userId = server.addUser(mobile, password);
        PreferenceUtil prefs = PreferenceUtil.getInstance();
        prefs.putStringValue("login_user_id", mobile);
        prefs.putStringValue("login_user_pwd", EncryptUtil.md5(password));
        prefs.putStringValue("login_type", "system");
        prefs.putStringValue("user_id", userId);
        prefs.putStringValue("user_mobile", mobile);
        prefs.putStringValue("token", server.token(userId));
        return userId;
    }

    protected <T extends Activity> T launch(Class<T> screen) {
        return launch(new Intent(app, screen), screen);
    }

    protected <T extends Activity> T launch(Intent intent, Class<T> screen) {
        intent.setClass(app, screen);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** The screen the given one started last, started as the host would. */
    protected <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return launch(intent, screen);
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the clock run, for timers. */
    protected void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main looper until the condition holds, for replies from the stand-in servers. */
    protected void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the screen (or a toast) shows this text. */
    protected void awaitText(Activity activity, String text) {
        await("\"" + text + "\"", () -> shows(activity, text));
    }

    protected boolean shows(Activity activity, String text) {
        return text.equals(ShadowToast.getTextOfLatestToast()) || find(activity.getWindow().getDecorView(), text) != null;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
