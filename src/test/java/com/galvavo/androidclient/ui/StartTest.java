/*
 * Checks the start-up chain by stepping the main looper's clock by hand. Each screen's timer is
 * stepped just short of and then just past its deadline. The next screen is built from the intent
 * that was captured. The stored version_code decides whether the guide pages appear, and the
 * stored account decides whether the auto-login screen goes to MainActivity or to the login
 * screen.
 */
package com.galvavo.androidclient.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.galvavo.androidclient.AppTestCase;
import com.galvavo.androidclient.MainActivity;
import com.galvavo.androidclient.R;
import com.galvavo.androidclient.wxapi.WXEntryActivity;
import com.zalrafen.shanli.utils.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

/**
 * The start: launcher, guide pages on a first run, auto-login screen, login screen or, with a
 * stored account, MainActivity.
 */
public class StartTest extends AppTestCase {

    /**
     * Advances the main looper's clock by millis, then pops the next intent the activity started,
     * or null. The time adds up across calls: 1000 ms and then 1100 ms places the launcher's move
     * between 1000 and 2100 ms.
     */
    private static Intent after(Activity activity, long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstRunShowsGuideThenLogin() {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertNull(after(launcher, 1000));
        Intent next = after(launcher, 1100);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        Activity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        // There are three guide pages. The enter button becomes visible on index 2 only after the
        // looper has run the page change.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, guide.findViewById(R.id.enter_now).getVisibility());
        // The tappable page is found as the pager child that carries a click listener (the last
        // one, if several do), not by its index.
        View lastPage = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) {
                lastPage = pager.getChildAt(i);
            }
        }
        lastPage.performClick();
        // Entering stores version_code 34, which the next start uses to skip the guide.
        assertEquals(34, PreferenceUtil.getInstance().getIntegerValue("version_code", 0));
        next = shadowOf(guide).getNextStartedActivity();
        assertEquals(GuideLoginActivity.class.getName(), next.getComponent().getClassName());

        Activity autoLogin = Robolectric.buildActivity(GuideLoginActivity.class, next).setup().get();
        // The auto-login screen moves on between 2900 and 3100 ms after setup.
        assertNull(after(autoLogin, 2900));
        next = after(autoLogin, 200);
        assertEquals(WXEntryActivity.class.getName(), next.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(WXEntryActivity.class, next).setup().get();
        assertNotNull(login.findViewById(R.id.login));
    }

    @Test
    public void secondStartSkipsGuide() {
        // With version_code already at 34, the launcher goes to the auto-login screen within 2100
        // ms and skips the guide.
        PreferenceUtil.getInstance().putIntegerValue("version_code", 34);
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = after(launcher, 2100);
        assertEquals(GuideLoginActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A start screen left before its timer ends starts nothing after it. */
    @Test
    public void leftStartScreensStartNothing() {
        for (Class<? extends Activity> screen : Arrays.asList(LauncherActivity.class, GuideLoginActivity.class)) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
            // Each screen is finished and destroyed right after setup. Stepping 3100 ms, past both
            // screens' timers, must then start nothing.
            controller.get().finish();
            controller.pause().stop().destroy();
            assertNull(after(controller.get(), 3100));
        }
    }

    @Test
    public void storedAccountGoesStraightToMain() {
        String userId = loginAs("13800138010", "secret1");
        PreferenceUtil.getInstance().putIntegerValue("version_code", 34);
        // user_id is blanked so that auto-login itself has to store it again from the server's
        // reply.
        PreferenceUtil.getInstance().putStringValue("user_id", "");
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Activity autoLogin = launch(after(launcher, 2100), GuideLoginActivity.class);
        // The 3000 ms step covers the screen's timer; the login reply is then awaited separately.
        idleFor(3000);
        await("auto-login", () -> shadowOf(autoLogin).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(autoLogin).getNextStartedActivity().getComponent().getClassName());
        assertEquals(userId, PreferenceUtil.getInstance().getStringValue("user_id", ""));

        // A stored password the server no longer takes leads to the login screen.
        PreferenceUtil.getInstance().putStringValue("login_user_pwd", "0");
        Activity again = launch(GuideLoginActivity.class);
        idleFor(3000);
        await("auto-login", () -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(WXEntryActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
