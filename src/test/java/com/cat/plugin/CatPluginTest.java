/*
 * Drives CatPlugin's actions end to end. Each test opens MainActivity, finds the CordovaFragment
 * that loaded the bundled page, and sends a call through the Cordova bridge the way the page's
 * script would. A result comes back either as the JavaScript the bridge evaluates in the web view,
 * found by call id in answer and rebuilt exactly by callback, or as the activity, dialog or toast
 * the action produces. openForum must run before exec, because it sets main and page.
 */
package com.cat.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.widget.TextView;

import com.galvavo.androidclient.AppTestCase;
import com.galvavo.androidclient.MainActivity;
import com.galvavo.androidclient.R;
import com.galvavo.androidclient.ui.ImageBrowserActivity;
import com.galvavo.androidclient.ui.PersonalMainPageActivity;
import com.galvavo.androidclient.wxapi.WXEntryActivity;
import com.ixberio.fragments.CordovaFragment;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.zalrafen.shanli.utils.PreferenceUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * The page of the forum tab calling CatPlugin through the bridge, as its script does.
 */
public class CatPluginTest extends AppTestCase {
    /**
     * Static and never reset, so call ids keep growing across every test in the run and each call
     * gets an id no earlier call used.
     */
    private static int calls;

    private MainActivity main;
    private CordovaFragment page;

    private void openForum() {
        main = launch(MainActivity.class);
        // Keeps the last CordovaFragment the manager lists; with none, page stays null and the
        // next line fails.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CordovaFragment) {
                page = (CordovaFragment) fragment;
            }
        }
        // Makes sure the fragment's web view loaded the bundled index page before any call is
        // sent.
        assertEquals("file:///android_asset/www/index.html", shadowOf(page.getCordovaWebView().getView()).getLastLoadedUrl());
    }

    /** The page's cordova.exec(ok, fail, "CatPlugin", action, [args]); returns the call's id. */
    public static String exec(CordovaFragment page, String action, String args) {
        String id = "CatPlugin" + calls++;
        // The bridge takes its arguments as a JSON array string, so args is wrapped in brackets:
        // "{}" is sent as [{}].
        page.getCordovaWebView().getBridge().exec("CatPlugin", action, id, "[" + args + "]");
        return id;
    }

    /** Waits for the answer the page gets to the call. */
    public static String answer(CordovaFragment page, String id) throws InterruptedException {
        ShadowWebView web = shadowOf(page.getCordovaWebView().getView());
        // Gives up after 10 seconds; the assertion inside the loop then names the call that got no
        // answer.
        long end = System.currentTimeMillis() + 10000;
        String last;
        // The id is matched together with its quotes, so the answer to CatPlugin12 does not
        // satisfy a wait for CatPlugin1.
        while ((last = web.getLastEvaluatedJavascript()) == null || !last.contains("\"" + id + "\"")) {
            assertTrue("no answer to " + id, System.currentTimeMillis() < end);
            // Running the main looper lets results posted to it reach the web view; the short
            // sleep leaves time for work on other threads.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return last;
    }

    public static String callback(String id, boolean ok, String message) {
        // For id CatPlugin3, ok true and message {}, this gives
        // cordova.callbackFromNative("CatPlugin3",true,{}); the message is inserted raw, so a
        // string message must carry its own quotes.
        return "cordova.callbackFromNative(\"" + id + "\"," + ok + "," + message + ");";
    }

    /** The b64 answer's images, each checked to be a JPEG. */
    public static String[] images(String answer) throws Exception {
        // Cuts from the first { to the last } to take the JSON object out of the callback script.
        String json = answer.substring(answer.indexOf('{'), answer.lastIndexOf('}') + 1);
        // b64 holds every image in one comma-separated string; splitting works because Base64 text
        // never contains commas.
        String[] images = new JSONObject(json).getString("b64").split(",");
        for (String image : images) {
            byte[] bytes = Base64.decode(image, Base64.DEFAULT);
            // 0xFF 0xD8 opens every JPEG, so the PNG files that picked supplies must come back
            // converted.
            assertEquals((byte) 0xFF, bytes[0]);
            assertEquals((byte) 0xD8, bytes[1]);
        }
        return images;
    }

    @Test
    public void loginWhenLoggedInAnswersSession() throws Exception {
        // loginAs leaves a stored session, so the plugin answers at once with
        // loginStatusWhenRequest Logined.
        String userId = loginAs("13800000001", "123456");
        openForum();
        String id = exec(page, "pass_msg", "{\"action\":\"login\"}");
        String token = PreferenceUtil.getInstance().getStringValue("token", "");
        assertEquals(callback(id, true, "{\"userid\":\"" + userId + "\",\"token\":\"" + token
                + "\",\"loginStatusWhenRequest\":\"Logined\"}"), answer(page, id));
    }

    @Test
    public void loginWhenLoggedOutGoesThroughLoginScreen() throws Exception {
        String userId = server.addUser("13800000002", "123456");
        openForum();
        String id = exec(page, "pass_msg", "{\"action\":\"login\"}");
        // Lets the plugin's dialog reach the screen before it is looked up.
        idle();
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("有问题想问大家?", ((TextView) tip.findViewById(R.id.title)).getText().toString());
        assertEquals("注册或登录后提问", ((TextView) tip.findViewById(R.id.subtitle)).getText().toString());
        tip.findViewById(R.id.login).performClick();
        // The dialog's login button must start WXEntryActivity for a result with request code 145;
        // picker then launches it as the host would.
        WXEntryActivity login = picker(main, WXEntryActivity.class, 145);
        type(login, R.id.useridEdt, "13800000002");
        type(login, R.id.userPwdEdt, "123456");
        click(login, R.id.login);
        // The login goes through the server asynchronously, so the test waits until the login
        // screen finishes itself.
        await("login", login::isFinishing);
        // The pending call is answered only once this result reaches MainActivity, and then
        // carries loginJustNow and the token the login stored.
        returnResult(main, login);
        String token = PreferenceUtil.getInstance().getStringValue("token", "");
        assertEquals(callback(id, true, "{\"userid\":\"" + userId + "\",\"token\":\"" + token
                + "\",\"loginStatusWhenRequest\":\"loginJustNow\"}"), answer(page, id));
    }

    @Test
    public void galleryPhotosComeBackAsBase64() throws Exception {
        loginAs("13800000001", "123456");
        openForum();
        // number caps how many photos may be picked; the picker starts for a result with request
        // code 2.
        String id = exec(page, "pass_msg", "{\"action\":\"pick-from-gallery\",\"number\":2}");
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ImageGridActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(2, started.requestCode);
        assertEquals(2, ImagePicker.getInstance().getSelectLimit());
        // A reply with two picked photos must answer the call with both, as Base64 JPEGs.
        shadowOf(main).receiveResult(started.intent, ImagePicker.RESULT_CODE_ITEMS, picked(2));
        assertEquals(2, images(answer(page, id)).length);

        // This second pick gets a reply with no data intent, and it must end in the failure toast.
        exec(page, "pass_msg", "{\"action\":\"pick-from-gallery\"}");
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, ImagePicker.RESULT_CODE_ITEMS, null);
        assertEquals("数据获取失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void galleryLimitIsOneToThree() {
        openForum();
        // Paired by index with limits: no number or 0 gives 1, 3 is kept, and 4 falls back to 1.
        String[] numbers = {"", ",\"number\":0", ",\"number\":3", ",\"number\":4"};
        int[] limits = {1, 1, 3, 1};
        for (int i = 0; i < numbers.length; i++) {
            exec(page, "pass_msg", "{\"action\":\"pick-from-gallery\"" + numbers[i] + "}");
            // Every call must start the picker again, each time with request code 2.
            assertEquals(2, shadowOf(main).getNextStartedActivityForResult().requestCode);
            // The number fragment serves as the failure message, so a wrong limit shows which case
            // broke.
            assertEquals(numbers[i], limits[i], ImagePicker.getInstance().getSelectLimit());
        }
    }

    @Test
    public void personalOpensProfileUnlessIdEmpty() {
        openForum();
        // A non-empty userid must start PersonalMainPageActivity with that id as its PERSONAL_ID
        // extra.
        exec(page, "pass_msg", "{\"action\":\"personal\",\"userid\":\"10005\"}");
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonalMainPageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("10005", started.getStringExtra(PersonalMainPageActivity.PERSONAL_ID));

        exec(page, "pass_msg", "{\"action\":\"personal\",\"userid\":\"\"}");
        assertEquals("用户id为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imgbrowserOpensImages() {
        openForum();
        // data must arrive in order as the IMG_LIST string list, and index as IMG_FROM.
        exec(page, "pass_msg", "{\"action\":\"imgbrowser\",\"data\":[\"http://a/1.jpg\",\"http://a/2.jpg\"],\"index\":1}");
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageBrowserActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("[http://a/1.jpg, http://a/2.jpg]", started.getStringArrayListExtra(ImageBrowserActivity.IMG_LIST).toString());
        assertEquals(1, started.getIntExtra(ImageBrowserActivity.IMG_FROM, 0));
    }

    @Test
    public void needLoginAgainDropsSessionAndAsksForLogin() {
        loginAs("13800000001", "123456");
        openForum();
        exec(page, "pass_msg", "{\"action\":\"needLoginAgain\"}");
        idle();
        assertEquals("", PreferenceUtil.getInstance().getStringValue("token", "x"));
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(retry.isShowing());
        // The dialog is recognised by its login button, the same id the logged-out login test
        // clicks.
        assertNotNull(retry.findViewById(R.id.login));
    }

    @Test
    public void emptyActionIsRefused() throws Exception {
        openForum();
        // With an empty action the call must fail with an error message instead of reaching any
        // pass_msg handling.
        String id = exec(page, "", "{}");
        // The error message is a JSON string, hence the escaped quotes passed to callback.
        assertEquals(callback(id, false, "\"Invalid execute,Please set action!\""), answer(page, id));
    }

    /**
     * Sends one navto call from A at 30.1,120.1 to B at 30.2,120.2 and returns the activity it
     * started, or null when it started none.
     */
    private Intent navto(String type) {
        exec(page, "pass_msg", "{\"action\":\"navto\",\"type\":\"" + type + "\",\"src\":\"A\",\"src_lat\":\"30.1\","
                + "\"src_lng\":\"120.1\",\"dst\":\"B\",\"dst_lat\":\"30.2\",\"dst_lng\":\"120.2\"}");
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Registers the package with Robolectric's package manager, so a check for installed apps
     * finds it.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void navtoSaysWhichMapAppIsMissing() {
        openForum();
        // With neither app installed, types 1 and 2 start nothing, and each shows its own toast
        // naming what is missing.
        assertEquals(null, navto("1"));
        assertEquals("高德地图未安装", ShadowToast.getTextOfLatestToast());
        assertEquals(null, navto("2"));
        assertEquals("百度地图未安装", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void navtoOpensTheMapAppOfItsType() {
        openForum();
        // Both packages are installed, so types 1 and 2 can open their apps.
        install("com.autonavi.minimap");
        install("com.baidu.BaiduMap");
        Intent amap = navto("1");
        assertEquals(Intent.ACTION_VIEW, amap.getAction());
        assertEquals("com.autonavi.minimap", amap.getPackage());
        // The start coordinates become slat and slon, the end ones dlat and dlon, and the names
        // become sname and dname.
        assertEquals("androidamap://route?sourceApplication=softname&slat=30.1&slon=120.1&sname=A"
                + "&dlat=30.2&dlon=120.2&dname=B&dev=0&m=0&t=2", amap.getDataString());
        Intent baidu = navto("2");
        assertEquals("com.baidu.BaiduMap", baidu.getPackage());
        assertEquals("bdapp://map/direction?origin=latlng:30.1,120.1|name:A&destination=latlng:30.2,120.2|name:B"
                + "&src=Name|AppName", baidu.getDataString());
        // Type 3 is checked only by its action and its http route URL, with no package asserted.
        Intent tencent = navto("3");
        assertEquals(Intent.ACTION_VIEW, tencent.getAction());
        assertEquals("http://apis.map.qq.com/uri/v1/routeplan?type=drive&from=A&fromcoord=30.1,120.1"
                + "&to=B&tocoord=30.2,120.2&policy=1&referer=myapp", tencent.getDataString());
    }
}
