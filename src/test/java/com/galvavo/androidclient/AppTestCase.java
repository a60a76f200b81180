package com.galvavo.androidclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.ixberio.fragments.CordovaFragmentActivity;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.zalrafen.shanli.request.base.BaseController;
import com.zalrafen.shanli.utils.EncryptUtil;
import com.zalrafen.shanli.utils.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Set;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import stubserver.StubServer;

/**
 * Runs the app as its host does here: the real MainApplication under Robolectric, with the stand-in
 * servers reached through the JVM's HTTP proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /** Where the device is: Tian'anmen, Beijing. */
    protected static final double LAT = 39.9087, LNG = 116.3975;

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
            sleep(10);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Idles the main looper until every request the app sent has had its answer handled. */
    protected void awaitReplies() throws Exception {
        Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
        current.setAccessible(true);
        Set<?> requests = (Set<?>) current.get(BaseController.requestQueue);
        await("replies", () -> {
            synchronized (requests) {
                return requests.isEmpty();
            }
        });
    }

    /** Plays the device's GPS at (LAT, LNG), a fix a second, until the condition holds. */
    protected void awaitFix(String what, BooleanSupplier condition) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(LAT);
            fix.setLongitude(LNG);
            fix.setAccuracy(10);
            // As a receiver reports it: with height and satellites (AMap takes a fix without them
            // for a mock one).
            fix.setAltitude(50);
            Bundle extras = new Bundle();
            extras.putInt("satellites", 8);
            fix.setExtras(extras);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).simulateLocation(fix);
            idleFor(1000);
            sleep(50);
        }
    }

    /** Waits until the screen (or a toast) shows this text. */
    protected void awaitText(Activity activity, String text) {
        await("\"" + text + "\"", () -> shows(activity, text));
    }

    protected boolean shows(Activity activity, String text) {
        return text.equals(ShadowToast.getTextOfLatestToast()) || find(activity.getWindow().getDecorView(), text) != null;
    }

    /** The shown view whose text is this, or null. */
    protected static View find(View view, String text) {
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

    /** The screen the given one started for this request code, started as the host would. */
    protected <T extends Activity> T picker(Activity from, Class<T> screen, int requestCode) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(started.intent, shadowOf(from).getNextStartedActivity());
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        return launch(started.intent, screen);
    }

    /** Hands the finished picker's result to the screen that started it. */
    protected void returnResult(Activity from, Activity picker) {
        assertTrue(picker.isFinishing());
        shadowOf(from).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    /** A photo file (480x720 PNG) as the camera leaves it; returns its path. */
    protected String photo(int i) throws Exception {
        File file = new File(app.getCacheDir(), "photo" + i + ".png");
        ImageIO.write(new BufferedImage(480, 720, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getPath();
    }

    /** The image picker's answer: this many photos. */
    protected Intent picked(int count) throws Exception {
        ArrayList<ImageItem> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ImageItem item = new ImageItem();
            item.path = photo(i);
            items.add(item);
        }
        return new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items);
    }

    /** Answers the image picker the screen started with one photo, as the camera or gallery does. */
    protected ShadowActivity.IntentForResult takePhoto(Activity screen) throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ImageGridActivity.class.getName(), request.intent.getComponent().getClassName());
        shadowOf(screen).receiveResult(request.intent, ImagePicker.RESULT_CODE_ITEMS, picked(1));
        return request;
    }

    /** A form POST to the own server as the user, from outside the app under test; returns the reply. */
    protected String post(String userId, String path, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection http = (HttpURLConnection) new URL("http://api.galvavo.com/" + path).openConnection();
        http.setRequestMethod("POST");
        http.setRequestProperty("token", server.token(userId));
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, http.getResponseCode());
        try (InputStream in = http.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The user submits a vehicle licence (status 0, in review). */
    protected void submitTravel(String userId) throws Exception {
        post(userId, "travel/addTravel", "travel_name", "张三", "register_date", "2015-06-01", "travel_no", "123456",
                "city_code", "ZJ_HZ", "car_no", "浙A12345", "car_code", "654321");
    }

    /**
     * Pulls the list down as a finger does, the touch taken by the refresh layout as it takes it from
     * the list (a list too short to scroll would otherwise also load its next page on release). The
     * spinner's slide into place is a view animation, which runs only where frames are drawn: its end
     * is called here as the drawing would.
     */
    protected void pullDown(SwipeRefreshLayout layout) throws Exception {
        long t = SystemClock.uptimeMillis();
        layout.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 5, 0));
        for (int y = 25; y <= 600; y += 25) {
            layout.onTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.onTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
        assertTrue(layout.isRefreshing());
        Method slid = View.class.getDeclaredMethod("onAnimationEnd");
        slid.setAccessible(true);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i).getAnimation() != null) {
                slid.invoke(layout.getChildAt(i));
            }
        }
        idle();
    }

    /** The screen's list (contentRecycleView). */
    protected static RecyclerView list(Activity screen) {
        return (RecyclerView) screen.findViewById(R.id.contentRecycleView);
    }

    protected static int rows(Activity screen) {
        return list(screen).getAdapter().getItemCount();
    }

    protected static View row(Activity screen, int position) {
        return list(screen).findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String rowText(Activity screen, int position, int id) {
        return ((TextView) row(screen, position).findViewById(id)).getText().toString();
    }

    /** Flings the list up and lets it come to rest. */
    protected void scrollToEnd(Activity screen) {
        list(screen).smoothScrollBy(0, 5000);
        idleFor(2000);
    }

    /**
     * On a phone (fewer than ten rows in view): a page still pending when the list is pulled is
     * dropped, and one asked for by two stops at the end before its reply is added once.
     */
    protected void pagesOnAPhone(Activity screen) throws Exception {
        await("page 1", () -> rows(screen) == 10);
        BaseController.requestQueue.stop();
        scrollToEnd(screen);
        list(screen).scrollToPosition(0);
        idleFor(100);
        pullDown((SwipeRefreshLayout) screen.findViewById(R.id.refreshlayout));
        BaseController.requestQueue.start();
        awaitReplies();
        assertEquals(10, rows(screen));
        BaseController.requestQueue.stop();
        scrollToEnd(screen);
        scrollToEnd(screen);
        BaseController.requestQueue.start();
        awaitReplies();
        assertEquals(11, rows(screen));
    }
}
