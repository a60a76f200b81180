/*
 * Tests the profile tab of MainActivity for a logged-in user: its header, its shortcut rows, and
 * the two entries gated on the licence review. openTab logs in only if me is still null, then
 * builds MainActivity and switches to tab 2. backToTab pauses and resumes that same controller so
 * the tab fetches again after server-side changes. tap and tapped read the next activity
 * MainActivity started, and tapped also stores it in last for a later launch.
 */
package com.galvavo.androidclient.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.galvavo.androidclient.AppTestCase;
import com.galvavo.androidclient.MainActivity;
import com.galvavo.androidclient.R;
import com.galvavo.androidclient.address.AddressManageActivity;
import com.galvavo.androidclient.msg.MessageListActivity;
import com.galvavo.androidclient.my.MyCarTypeActivity;
import com.galvavo.androidclient.my.MyInfoActivity;
import com.galvavo.androidclient.my.MyWZListActivity;
import com.galvavo.androidclient.my.MyXSZActivity;
import com.galvavo.androidclient.myscore.MyScoreActivity;
import com.galvavo.androidclient.setting.SettingActivity;
import com.galvavo.androidclient.ui.FensiActivity;
import com.galvavo.androidclient.ui.GuanzhuActivity;
import com.galvavo.androidclient.ui.PersonalMainPageActivity;
import com.galvavo.androidclient.ui.ShoucangActivity;
import com.galvavo.androidclient.ui.TieziActivity;
import com.ixberio.fragments.CordovaFragmentActivity;
import com.zalrafen.shanli.utils.PreferenceUtil;
import com.zalrafen.shanli.view.NavigationBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * MainActivity's "我的" tab, logged in.
 */
public class MyFragmentTest extends AppTestCase {
    /**
     * openTab reuses this when a test has already logged in, so headerShowsProfileAndCounts can
     * post as me before opening the tab.
     */
    private String me;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    private void openTab() throws Exception {
        me = me != null ? me : loginAs("13800000001", "secret1");
        // Each call builds a fresh controller. backToTab and the final destroy in
        // violationEntryChoosesByTravelStatus act on this one.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        ((NavigationBar) main.findViewById(R.id.navigationbar)).getChildNavigationTab(2).performClick();
        // Lets the tab's requests and replies complete before any assertion reads the screen.
        awaitReplies();
    }

    /** The user comes back to the tab, which asks the server for the profile again. */
    private void backToTab() throws Exception {
        // Without this step the tab keeps the licence status it read earlier, and the gated entry
        // would repeat the old message.
        controller.pause().resume();
        awaitReplies();
    }

    private Intent tap(int id) {
        click(main, id);
        // Returns null when the click started nothing. Callers read its component directly, so a
        // null fails the test with NullPointerException.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void headerShowsProfileAndCounts() throws Exception {
        me = loginAs("13800000001", "secret1");
        String fan = server.addUser("13800000002", "pw");
        // One follower and one edit: fs_count becomes 1, gz_count stays 0, and sex 男 selects the
        // sex_man icon.
        post(fan, "user/following", "active_id", me);
        post(me, "user/editUserInfo/" + me, "editType", "sex", "editValue", "男");
        openTab();
        // 13800000001 shown with its middle four digits starred: 138****0001.
        assertEquals("138****0001", text(main, R.id.UserName));
        assertEquals("1", text(main, R.id.fs_count));
        assertEquals("0", text(main, R.id.gz_count));
        assertEquals(R.mipmap.sex_man, shadowOf(((ImageView) main.findViewById(R.id.user_sex)).getDrawable()).getCreatedFromResId());
        // The tab stores the user's score in preferences under user_score; this new user is
        // expected to have 10.
        assertEquals("10", PreferenceUtil.getInstance().getStringValue("user_score", ""));

        Intent page = tap(R.id.userPhoto);
        assertEquals(PersonalMainPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(me, page.getStringExtra("personal_id"));
    }

    @Test
    public void shortcutsOpenTheirScreens() throws Exception {
        openTab();
        // ids and screens are parallel arrays, so the i-th shortcut must open the i-th activity;
        // change both together.
        int[] ids = {R.id.UserInfo, R.id.meunt_tz, R.id.meunt_gz, R.id.meunt_fs, R.id.meunt_sc, R.id.item_wdcx,
                R.id.item_wdjf, R.id.item_shdz, R.id.item_xx};
        Class<?>[] screens = {MyInfoActivity.class, TieziActivity.class, GuanzhuActivity.class, FensiActivity.class,
                ShoucangActivity.class, MyCarTypeActivity.class, MyScoreActivity.class, AddressManageActivity.class,
                MessageListActivity.class};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(screens[i].getName(), tap(ids[i]).getComponent().getClassName());
        }
        // Settings is started for a result with MainActivity's settings request code.
        click(main, R.id.item_sz);
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SettingActivity.class.getName(), settings.intent.getComponent().getClassName());
        assertEquals(MainActivity.INTENT_SETTING_ACTIVITY_REQUEST_CODE, settings.requestCode);

        click(main, R.id.item_pzcs);
        CordovaFragmentActivity gas = next(main, CordovaFragmentActivity.class);
        // The gas-station entry opens a bundled asset page through CordovaFragmentActivity.
        assertEquals("file:///android_asset/www/app/gasstation/index.html", gas.getIntent().getStringExtra("url"));
        assertEquals("附近加油站", text(gas, R.id.title_bar_text));
    }

    @Test
    public void raceGameGatedOnLicenceAndLevel() throws Exception {
        openTab();
        click(main, R.id.item_jsbx);
        // Each step changes the licence state on the server, returns to the tab and taps again.
        // The states are none submitted, submitted but unreviewed, rejected, and approved without
        // a car type, and each gives its own message.
        awaitText(main, "行驶证未认证");

        submitTravel(me);
        backToTab();
        click(main, R.id.item_jsbx);
        awaitText(main, "行驶证没有审核通过");

        server.reviewTravel(me, false);
        backToTab();
        click(main, R.id.item_jsbx);
        awaitText(main, "行驶证认证未通过,请重新提交");

        submitTravel(me);
        server.reviewTravel(me, true);
        backToTab();
        click(main, R.id.item_jsbx);
        awaitText(main, "请绑定车型");
        // Even with an approved licence, no screen is started while a car type is missing.
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        // Binding a car type is the last requirement; after backToTab the game opens.
        post(me, "carType/add", "car_id", "1", "car_type", "1.6L 手动", "car_brand", "大众", "brand_id", "1",
                "car_set", "朗逸", "register_time", "2015-06", "city_id", "1");
        backToTab();
        click(main, R.id.item_jsbx);
        CordovaFragmentActivity game = next(main, CordovaFragmentActivity.class);
        // The game url carries the user id as p and the stored login token as token.
        assertEquals("file:///android_asset/www/app/game/accelrace.html?p=" + me + "&token="
                + PreferenceUtil.getInstance().getStringValue("token", ""), game.getIntent().getStringExtra("url"));
        assertEquals("加速比赛", text(game, R.id.title_bar_text));
    }

    @Test
    public void violationEntryChoosesByTravelStatus() throws Exception {
        openTab();
        click(main, R.id.item_wzcx);
        // The violation entry is re-checked on every tap without backToTab, and each outcome is
        // polled. With no licence yet it opens the licence form.
        await("the licence form", () -> tapped(MyXSZActivity.class));

        submitTravel(me);
        click(main, R.id.item_wzcx);
        awaitText(main, "您的行驶证正在审核");

        server.reviewTravel(me, false);
        click(main, R.id.item_wzcx);
        await("the licence form", () -> tapped(MyXSZActivity.class));

        submitTravel(me);
        server.reviewTravel(me, true);
        click(main, R.id.item_wzcx);
        await("the violation list", () -> tapped(MyWZListActivity.class));
        // Launching the intent that tapped matched shows the approved plate, 浙A12345, as the
        // title.
        assertEquals("浙A12345", text(launch(last, MyWZListActivity.class), R.id.title_bar_text));

        // The user leaves before the reply: there is no screen left to open it from.
        click(main, R.id.item_wzcx);
        // The activity is destroyed with the reply still pending. The test passes if that reply
        // arriving afterwards raises nothing.
        controller.pause().stop().destroy();
        awaitReplies();
    }

    /**
     * Set on every tapped call; null when nothing was started.
     */
    private Intent last;

    private boolean tapped(Class<?> screen) {
        last = shadowOf(main).getNextStartedActivity();
        // Each call consumes one started intent, so polling with tapped discards any other screens
        // started in between.
        return last != null && screen.getName().equals(last.getComponent().getClassName());
    }
}
