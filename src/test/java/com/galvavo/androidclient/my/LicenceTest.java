/*
 * Drives the driving-licence and vehicle-licence screens against the test server: each form is
 * filled through its own widgets, dialogs and photo sheet, submitted, and the saved record is then
 * read back with a post to check what was sent. Plate cities come from a separate picker screen
 * whose result is handed back to the vehicle form with returnResult before the form's labels and
 * hints are checked. The refusal tests click submit again and again, each time filling only the
 * field just named, so the order of the expected messages is the order in which the form checks
 * its fields. The last tests seed and approve licences on the server directly, then check the
 * example pictures and the licence viewer.
 */
package com.galvavo.androidclient.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvavo.androidclient.R;
import com.galvavo.androidclient.bean.CarNumberCityBean;
import com.galvavo.androidclient.ui.ImageBrowserActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Driving and vehicle licences: the forms, the plate city picker, the examples, the viewer. */
public class LicenceTest extends CarTestCase {

    /** Answers the photo picker the form started (gallery or camera) with a photo. */
    private void pickPhoto(Activity form, int sheetButton, int requestCode) throws Exception {
        // The pick view opens the photo sheet, and the given sheet button chooses gallery or
        // camera.
        click(form, R.id.pickImg);
        form.findViewById(sheetButton).performClick();
        idle();
        // Pops the plain started intent, so that takePhoto then answers the started-for-result
        // entry; the callers expect request code 2 for the gallery and 1 for the camera.
        shadowOf(form).getNextStartedActivity();
        assertEquals(requestCode, takePhoto(form).requestCode);
        idle();
        // A drawable on the pick view shows that the returned photo reached the form.
        assertNotNull(((ImageView) form.findViewById(R.id.pickImg)).getDrawable());
    }

    /**
     * Opens the profile screen and waits until both the jsz and xsz status labels read the given
     * status, so callers start from a loaded page.
     */
    private MyInfoActivity myInfo(String status) {
        MyInfoActivity info = launch(MyInfoActivity.class);
        await("licence states", () -> status.equals(text(info, R.id.jsz_status)) && status.equals(text(info, R.id.xsz_status)));
        return info;
    }

    /**
     * With no licence, the driving row opens the form for result under request code 25; after a
     * successful submit, the profile shows the licence as under review.
     */
    @Test
    public void submitsDrivingLicence() throws Exception {
        String user = loginAs("13900000001", "pass01");
        MyInfoActivity info = myInfo("未认证");
        click(info, R.id.jszSelect);
        MyJSZActivity form = picker(info, MyJSZActivity.class, 25);
        type(form, R.id.zhengjianName, "张三");
        type(form, R.id.zhengjian, "130102199001011234");
        // The class spinner starts at C1, and item 4 of its dialog list sets it to B2.
        assertEquals("C1", text(form, R.id.nice_spinner));
        click(form, R.id.nice_spinner);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        assertEquals("B2", text(form, R.id.nice_spinner));
        pickPhoto(form, R.id.pickfromLocal, 2);
        click(form, R.id.submitView);
        awaitText(form, "驾驶证添加成功");
        // Handing the form's result back to the profile is what makes it reload the licence
        // states.
        returnResult(info, form);
        await("licence under review", () -> "认证审核中".equals(text(info, R.id.jsz_status)));
        // Reading the record back proves the chosen class and name were sent, not only shown; the
        // response is the assert message, so a failure prints it.
        String saved = post(user, "drive/driveInfo/" + user);
        assertTrue(saved, saved.contains("\"drive_car_type\":\"B2\"") && saved.contains("\"drive_name\":\"张三\""));
    }

    @Test
    public void submitsVehicleLicenceWithPlateCity() throws Exception {
        String user = loginAs("13900000002", "pass02");
        MyXSZActivity form = launch(MyXSZActivity.class);
        click(form, R.id.carcitySelect);
        // The plate city picker is started under request code 102.
        MyCarCitySelectActivity cities = picker(form, MyCarCitySelectActivity.class, 102);
        // The first city of 河北 gives the prefix "[石家庄]冀A", and for such a city the engine hint
        // asks only for the last 6 digits.
        pickCity(cities, "河北", 0);
        returnResult(form, cities);
        assertEquals("[石家庄]冀A", text(form, R.id.carProvice));
        assertEquals("请填写发动机号后6位", ((TextView) form.findViewById(R.id.carnumber)).getHint().toString());
        type(form, R.id.belong, "李四");
        click(form, R.id.registertime);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so updateDate(2015, 5, 8) shows as 2015-06-08.
        date.updateDate(2015, 5, 8);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("2015-06-08", text(form, R.id.registertime));
        type(form, R.id.carnumber, "123456");
        // The saved plate is the picked prefix 冀A plus the typed 12345, giving 冀A12345, with the
        // city code HB_SJZ.
        type(form, R.id.carId, "12345");
        type(form, R.id.carIdnumber, "LFV2A21K8G3654321");
        pickPhoto(form, R.id.pickfromCamera, 1);
        click(form, R.id.submitView);
        awaitText(form, "行驶证添加成功");
        // On success this form finishes itself.
        assertTrue(form.isFinishing());
        String saved = post(user, "travel/travelInfo/" + user);
        assertTrue(saved, saved.contains("\"car_no\":\"冀A12345\"") && saved.contains("\"city_code\":\"HB_SJZ\""));
    }

    /** Expands the province and taps its city. */
    private void pickCity(MyCarCitySelectActivity cities, String province, int city) {
        // The province list fills in later, so the adapter is awaited before its groups are read.
        ExpandableListView list = (ExpandableListView) cities.findViewById(R.id.expand_list);
        await("plate cities", () -> list.getExpandableListAdapter() != null);
        int group = 0;
        // Scans the groups in order until one's province matches the given name.
        while (!province.equals(((CarNumberCityBean) list.getExpandableListAdapter().getGroup(group)).getProvince())) {
            group++;
        }
        // Expanding the group gives its child a row in the flat list; the packed child position is
        // then turned into that flat index for performItemClick.
        list.expandGroup(group);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, city));
        list.performItemClick(null, flat, 0);
    }

    @Test
    public void vehicleLicenceRefusesMissingFieldsAndTakesProvincesJuheLacks() throws Exception {
        loginAs("13900000003", "pass03");
        MyXSZActivity form = launch(MyXSZActivity.class);
        // With nothing filled in, the missing plate city is the first refusal.
        click(form, R.id.submitView);
        awaitText(form, "请选择车辆归属地");
        click(form, R.id.carcitySelect);
        MyCarCitySelectActivity cities = picker(form, MyCarCitySelectActivity.class, 102);
        pickCity(cities, "四川", 0);
        ExpandableListView list = (ExpandableListView) cities.findViewById(R.id.expand_list);
        // Juhe serves 5 provinces; the other 26 of the 31 come as one-city placeholders.
        assertEquals(31, list.getExpandableListAdapter().getGroupCount());
        returnResult(form, cities);
        // A placeholder province shows as "[四川]川" with no city, and its engine hint asks for the
        // full number.
        assertEquals("[四川]川", text(form, R.id.carProvice));
        assertEquals("请填写发动机号", ((TextView) form.findViewById(R.id.carnumber)).getHint().toString());
        // Each pass clicks submit, waits for the refusal, then fills the field it names. The five
        // fields pair with the first five refusals, and the sixth, the picture, has no text field,
        // so the i < fields.length guard skips it. Any text, here a date string, passes each of
        // these checks.
        String[] refusals = {"请填写车辆所有人姓名", "请填写车辆注册时间", "请填写发动机号", "请填写车牌号", "请填写车架号", "请设置行驶证图片"};
        int[] fields = {R.id.belong, R.id.registertime, R.id.carnumber, R.id.carId, R.id.carIdnumber};
        for (int i = 0; i < refusals.length; i++) {
            click(form, R.id.submitView);
            awaitText(form, refusals[i]);
            if (i < fields.length) {
                ((TextView) form.findViewById(fields[i])).setText("2016-01-02");
            }
        }
    }

    @Test
    public void drivingLicenceRefusesMissingFields() throws Exception {
        loginAs("13900000004", "pass04");
        MyJSZActivity form = launch(MyJSZActivity.class);
        // The checks run in order: name, then ID number, then picture.
        click(form, R.id.submitView);
        awaitText(form, "请填写驾驶人姓名");
        type(form, R.id.zhengjianName, "王五");
        click(form, R.id.submitView);
        awaitText(form, "请填写证件号码");
        type(form, R.id.zhengjian, "110101198001010011");
        click(form, R.id.submitView);
        awaitText(form, "请设置驾驶证图片");
        // No screen is started, so the refusals keep the user on the form.
        assertEquals(null, shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void examplePicturesOpenInTheImageBrowser() {
        loginAs("13900000005", "pass05");
        MyJSZActivity jsz = launch(MyJSZActivity.class);
        // Both example links open ImageBrowserActivity with a title naming the licence; only the
        // second waits for its picture to load.
        click(jsz, R.id.jszstudy);
        assertEquals("驾驶证示例", text(next(jsz, ImageBrowserActivity.class), R.id.title_bar_text));
        MyXSZActivity xsz = launch(MyXSZActivity.class);
        click(xsz, R.id.xszstudy);
        ImageBrowserActivity browser = next(xsz, ImageBrowserActivity.class);
        assertEquals("行驶证示例", text(browser, R.id.title_bar_text));
        await("example picture", () -> ((ImageView) browser.findViewById(R.id.iv_photo)).getDrawable() != null);
    }

    @Test
    public void showsEachApprovedLicence() throws Exception {
        String user = loginAs("13900000006", "pass06");
        String png = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC";
        // Both licences are seeded straight through the server, using the inline image string png
        // as their picture.
        post(user, "drive/addDrive", "drive_name", "赵六", "drive_no", "1", "drive_car_type", "C1", "drive_img", png);
        post(user, "travel/addTravel", "travel_name", "赵六", "register_date", "2016-01-02", "travel_no", "1", "city_code", "BJ",
                "car_no", "京N1", "car_code", "1", "travel_img", png);
        // Approving both is what makes the profile read 已认证 for the two rows.
        server.reviewDrive(user, true);
        server.reviewTravel(user, true);
        MyInfoActivity info = myInfo("已认证");
        int[] rows = {R.id.jszSelect, R.id.xszSelect};
        String[] titles = {"驾驶证", "行驶证"};
        // Once approved, each row opens MyJSZXSZBrowserActivity rather than the form, titled after
        // the licence, and the test waits for its picture.
        for (int i = 0; i < 2; i++) {
            click(info, rows[i]);
            MyJSZXSZBrowserActivity browser = next(info, MyJSZXSZBrowserActivity.class);
            assertEquals(titles[i], text(browser, R.id.title_bar_text));
            await(titles[i] + " picture", () -> ((ImageView) browser.findViewById(R.id.browser)).getDrawable() != null);
        }
    }
}
