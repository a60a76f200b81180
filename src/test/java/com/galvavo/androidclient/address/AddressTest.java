/*
 * Exercises the address screens against the server the test case runs. AddressManageActivity lists
 * addresses, AddressAddActivity both adds and edits, and PickAddressCityActivity supplies the
 * region. One ActivityController per test is kept in controller, so openList brings the same list
 * back with pause and resume instead of building a new one. The tests rely on that resume to see
 * changes made on other screens. me holds what loginAs returned and is passed to post for seeding
 * directly on the server.
 */
package com.galvavo.androidclient.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galvavo.androidclient.AppTestCase;
import com.galvavo.androidclient.R;
import com.galvavo.androidclient.address.city.PickAddressCityActivity;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Test;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.Predicate;

/**
 * My addresses, opened from the "我的" tab: the list, add (with its checks), edit, delete, default.
 */
public class AddressTest extends AppTestCase {
    /**
     * Set by loginAs at the start of each test and used as the acting user when addresses are
     * posted straight to the server.
     */
    private String me;
    /**
     * Null until the first openList; after that reused, so each test builds the list activity only
     * once.
     */
    private ActivityController<AddressManageActivity> controller;

    /** Opens the list, or comes back to it; waits until the rows show the condition. */
    private AddressManageActivity openList(String what, Predicate<AddressManageActivity> shows) {
        // The first call builds and sets up the list. Later calls pause and resume the same
        // instance, and the rows are then awaited again.
        controller = controller == null ? Robolectric.buildActivity(AddressManageActivity.class).setup()
                : controller.pause().resume();
        AddressManageActivity list = controller.get();
        // idle() runs inside the poll so queued replies reach the list between checks, and the
        // condition is tested on the same activity each time.
        await(what, () -> {
            idle();
            return shows.test(list);
        });
        return list;
    }

    /** n addresses shown (not the empty-list row). */
    private static boolean shown(Activity list, int n) {
        // The findViewById check rejects a list whose only row has no addressUserName view,
        // whatever rows reports for it.
        return list.findViewById(R.id.addressUserName) != null && rows(list) == n;
    }

    private static boolean isDefault(Activity list, int position) {
        // A row reads as default only when its tip text has exactly the colour 0xFF74C01F, alpha
        // included; any other colour counts as not default.
        return ((TextView) row(list, position).findViewById(R.id.addressDefaultSettip)).getCurrentTextColor() == 0xFF74C01F;
    }

    @Test
    public void addChecksFieldsThenSavesWithPickedCity() {
        me = loginAs("13800000001", "secret1");
        AddressManageActivity list = openList("the list", l -> true);
        click(list, R.id.addAddress);
        AddressAddActivity add = next(list, AddressAddActivity.class);
        // A mark the screen overwrites with the fix's city; the device reports a fix a second.
        ((TextView) add.findViewById(R.id.addresscontent)).setText("X");
        // The screen writes the fix's region into addresscontent. Waiting for the planted X to
        // change proves that write happened, even though the value written is empty.
        awaitFix("the location fix", () -> !"X".equals(text(add, R.id.addresscontent)));
        // AMap gives no city name here (its reverse geocoding is online): the region is empty.
        assertEquals("", text(add, R.id.addresscontent));

        // Each save fixes one more problem, so three messages appear in turn: blank fields, then
        // the ten-digit phone 1380000000, then the missing region.
        click(add, R.id.addressSave);
        awaitText(add, "提交内容请填写完整");
        type(add, R.id.addressPerson, "张三");
        type(add, R.id.addressPhone, "1380000000");
        type(add, R.id.addressDetail, "西湖区文三路1号");
        click(add, R.id.addressSave);
        awaitText(add, "请填写正确的手机号码");
        type(add, R.id.addressPhone, "13800000009");
        click(add, R.id.addressSave);
        awaitText(add, "请选择地区");

        click(add, R.id.selectcityLayout);
        PickAddressCityActivity cities = picker(add, PickAddressCityActivity.class, 119);
        View root = cities.getWindow().getDecorView();
        // progress is already gone, so the city list is tapped at once with no wait before find.
        assertEquals(View.GONE, cities.findViewById(R.id.progress).getVisibility());
        find(root, "热门城市").performClick();
        // The hot-city header and the letter A only move within the picker; it stays open until a
        // city itself is chosen.
        find(root, "A").performClick();
        assertFalse(cities.isFinishing());
        find(root, "杭州市").performClick();
        assertTrue(cities.isFinishing());
        // returnResult hands the finished picker's result back to add, which puts the chosen city
        // into the region field.
        returnResult(add, cities);
        assertEquals("杭州市", text(add, R.id.addresscontent));

        ((SwitchButton) add.findViewById(R.id.addressDefault)).setChecked(true);
        // The default switch is on before this save, so the only saved row must carry the default
        // colour.
        click(add, R.id.addressSave);
        awaitText(add, "添加地址成功");
        assertTrue(add.isFinishing());
        // Resuming the list brings in the new address. Its combined text joins region and detail
        // with no separator: 杭州市 plus 西湖区文三路1号.
        list = openList("the new address", l -> shown(l, 1));
        assertEquals("张三", rowText(list, 0, R.id.addressUserName));
        assertEquals("13800000009", rowText(list, 0, R.id.addressUserPhone));
        assertEquals("杭州市西湖区文三路1号", rowText(list, 0, R.id.addressEdt));
        assertTrue(isDefault(list, 0));
    }

    @Test
    public void editDeleteAndSetDefault() throws Exception {
        me = loginAs("13800000001", "secret1");
        // Both addresses are seeded straight through the server. selected_flag 1 makes 张三's the
        // default, and rows are expected in insertion order with row 0 as the default.
        post(me, "address/add", "receiving_name", "张三", "receiving_mobile", "13800000009",
                "receiving_address", "杭州市", "receiving_details", "文三路1号", "selected_flag", "1");
        post(me, "address/add", "receiving_name", "李四", "receiving_mobile", "13800000008",
                "receiving_address", "北京市", "receiving_details", "长安街2号", "selected_flag", "0");
        AddressManageActivity list = openList("the addresses", l -> shown(l, 2));
        assertEquals("张三", rowText(list, 0, R.id.addressUserName));
        assertTrue(isDefault(list, 0));
        assertFalse(isDefault(list, 1));

        // Setting row 1 as default must also clear row 0, so the poll waits until both colours
        // have flipped.
        row(list, 1).findViewById(R.id.addressDefaultSet).performClick();
        awaitText(list, "设置默认地址成功");
        await("the default moved", () -> {
            idle();
            return isDefault(list, 1) && !isDefault(list, 0);
        });

        // Row 0 is still 张三's address. Its form shows the switch off because the default moved to
        // row 1 above.
        row(list, 0).findViewById(R.id.addressEdit).performClick();
        AddressAddActivity edit = next(list, AddressAddActivity.class);
        assertEquals("地址编辑", text(edit, R.id.title_bar_text));
        assertEquals("杭州市", text(edit, R.id.addresscontent));
        assertEquals("文三路1号", text(edit, R.id.addressDetail));
        assertFalse(((SwitchButton) edit.findViewById(R.id.addressDefault)).isChecked());
        type(edit, R.id.addressDetail, "文三路9号");
        click(edit, R.id.addressSave);
        awaitText(edit, "更新地址成功");
        assertTrue(edit.isFinishing());
        // The return value is unused: list still refers to the same activity, which openList only
        // resumes.
        openList("the edited address", l -> shown(l, 2) && "杭州市文三路9号".equals(rowText(l, 0, R.id.addressEdt)));

        // Deleting row 0 leaves 李四's address alone at position 0.
        row(list, 0).findViewById(R.id.addressDel).performClick();
        awaitText(list, "删除地址成功");
        await("the rest", () -> {
            idle();
            return shown(list, 1) && "李四".equals(rowText(list, 0, R.id.addressUserName));
        });
    }
}
