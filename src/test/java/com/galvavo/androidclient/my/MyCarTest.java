/*
 * Tests the car form and the screens it opens. The save test walks the brand, series, model, city
 * and month pickers, each result handed back with returnResult, then saves and lands on the detail
 * screen. The picked values are also kept in PreferenceUtil under keys such as car_name,
 * car_modeid, car_cityid, car_time and car_distance. The refusal and valuation tests write those
 * keys directly instead of going through the pickers, which shows the form and the price screen
 * read them from there.
 */
package com.galvavo.androidclient.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galvavo.androidclient.R;
import com.galvavo.androidclient.bean.CarModelBean;
import com.galvavo.androidclient.my.city.PickCityActivity;
import com.lixs.charts.LineChartView;
import com.wx.wheelview.widget.WheelView;
import com.zalrafen.shanli.utils.PreferenceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

/** My car: the form with its pickers, the model details, the valuation, the series/model picker. */
public class MyCarTest extends CarTestCase {

    @Test
    public void savesCarPickedThroughPickersAndShowsItsParameters() {
        loginAs("13800000001", "secret1");
        MyCarTypeActivity form = launch(MyCarTypeActivity.class);

        click(form, R.id.carTypeSelect);
        // The brand, series and model picker is started under request code 10.
        CarTypeSelectActivity types = picker(form, CarTypeSelectActivity.class, 10);
        ListView series = (ListView) types.findViewById(R.id.wheelview2);
        // The first brand's series slide in with the brands; another brand is tapped after closing them.
        await("series of 奥迪", () -> series.getCount() == 2 && types.findViewById(R.id.wheelview2layout).isShown());
        // Tapping 宝马 while the 奥迪 panels are open only closes them, so it is tapped a second time
        // to load its series.
        awaitRow(types, "宝马").performClick();
        await("panels closed", () -> !types.findViewById(R.id.wheelview2layout).isShown());
        awaitRow(types, "宝马").performClick();
        await("series of 宝马", () -> series.getCount() == 1 && types.findViewById(R.id.wheelview2layout).isShown());
        series.performItemClick(null, 0, 0);
        ListView models = (ListView) types.findViewById(R.id.wheelview3);
        await("models of 宝马3系", () -> models.getCount() == 2);
        // Index 1 of 宝马3系's two models is 318Li, and its bean travels back in the car_model extra.
        models.performItemClick(null, 1, 1);
        assertEquals("2017款 318Li 时尚型", ((CarModelBean.Data) shadowOf(types).getResultIntent().getSerializableExtra("car_model")).getModel_name());
        returnResult(form, types);
        assertEquals("2017款 318Li 时尚型", text(form, R.id.cartype));

        click(form, R.id.carCitySelect);
        // The city picker is started under request code 11.
        PickCityActivity cities = picker(form, PickCityActivity.class, 11);
        awaitRow(cities, "保定").performClick();
        returnResult(form, cities);
        assertEquals("保定", text(form, R.id.city));

        click(form, R.id.cartime);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).findViewById(R.id.sure).performClick();
        Calendar now = Calendar.getInstance();
        // Confirming the month dialog without moving the wheels gives the current year and month,
        // with the month not zero-padded; 1 is added because Calendar months count from 0.
        assertEquals(now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1), text(form, R.id.time));
        click(form, R.id.cartime);
        // Wheel positions 16 and 5 give 2015-6 on the form.
        AlertDialog month = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((WheelView<?>) month.findViewById(R.id.wheelview1)).setSelection(16);
        ((WheelView<?>) month.findViewById(R.id.wheelview2)).setSelection(5);
        month.findViewById(R.id.sure).performClick();
        assertEquals("2015-6", text(form, R.id.time));
        type(form, R.id.distance, "3.5");
        // Saving starts the detail screen only after the save completes, so the test awaits the
        // started intent.
        click(form, R.id.sure);

        await("detail screen", () -> intent(form) != null);
        MyCarDetailActivity detail = next(form, MyCarDetailActivity.class);
        assertEquals("2017款 318Li 时尚型", text(detail, R.id.cartype));
        awaitRow(detail, "华晨宝马");
        // The parameters section must hold at least 8 rows.
        assertTrue(((LinearLayout) detail.findViewById(R.id.detaillayout1)).getChildCount() >= 8);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.lookDetail).getVisibility());
        // The price screen is reached from the detail screen, and the distance and month it needs
        // are read back from the preferences.
        click(detail, R.id.right_action);
        assertEquals(MyCarPriceActivity.class.getName(), intent(detail).getComponent().getClassName());
        assertEquals("3.5", PreferenceUtil.getInstance().getStringValue("car_distance", ""));
        assertEquals("2015-6", PreferenceUtil.getInstance().getStringValue("car_time", ""));
    }

    @Test
    public void loadsTheSavedCar() throws Exception {
        String me = loginAs("13800000002", "secret2");
        // The car is saved through the server with the day in register_time, so the form can be
        // checked when it loads it.
        post(me, "carType/add", "opration_id", "", "km", "6", "register_address", "杭州", "register_time", "2014-9-1",
                "car_id", "30201", "city_id", "7", "output", "1.8T", "car_brand", "大众", "car_set", "帕萨特",
                "car_type", "2016款 1.8TSI DSG尊荣版", "car_img", "http://api.che300.com/pic/302.png", "brand_id", "3");
        MyCarTypeActivity form = launch(MyCarTypeActivity.class);
        await("saved car", () -> "2016款 1.8TSI DSG尊荣版".equals(text(form, R.id.cartype)));
        assertEquals("杭州", text(form, R.id.city));
        // The saved 2014-9-1 shows as 2014-9, without the day.
        assertEquals("2014-9", text(form, R.id.time));
        assertEquals("6", text(form, R.id.distance));
        // Loading the car also copies its model and city ids into the preferences.
        assertEquals("30201", PreferenceUtil.getInstance().getStringValue("car_modeid", ""));
        assertEquals("7", PreferenceUtil.getInstance().getStringValue("car_cityid", ""));
    }

    @Test
    public void refusesEachMissingField() {
        loginAs("13800000003", "secret3");
        MyCarTypeActivity form = launch(MyCarTypeActivity.class);
        PreferenceUtil prefs = PreferenceUtil.getInstance();
        click(form, R.id.sure);
        awaitText(form, "请选择车型");
        prefs.putStringValue("car_name", "2016款 320Li 时尚型");
        prefs.putStringValue("car_modeid", "20101");
        click(form, R.id.sure);
        awaitText(form, "请选择车辆所在城市");
        prefs.putStringValue("car_city", "北京");
        prefs.putStringValue("car_cityid", "1");
        click(form, R.id.sure);
        awaitText(form, "请设置车辆上牌时间");
        ((TextView) form.findViewById(R.id.time)).setText("2016-3");
        click(form, R.id.sure);
        awaitText(form, "请设置车辆行驶里程");
        // No detail screen is started while any field is missing.
        assertEquals(null, intent(form));
    }

    @Test
    public void valuesTheCarInEachCondition() throws Exception {
        loginAs("13800000004", "secret4");
        // The preferences hold what the form would leave, so the price screen can ask for a
        // valuation without the form.
        PreferenceUtil prefs = PreferenceUtil.getInstance();
        prefs.putStringValue("car_name", "2016款 35 TFSI 自动标准型");
        prefs.putStringValue("car_modeid", "10101");
        prefs.putStringValue("car_cityid", "1");
        prefs.putStringValue("car_time", "2016-6");
        prefs.putStringValue("car_distance", "4");
        MyCarPriceActivity price = launch(MyCarPriceActivity.class);
        await("valuation", () -> "29.98万".equals(text(price, R.id.newPrice)));
        assertEquals("国5", text(price, R.id.carStand));
        // The good condition is selected by default.
        assertTrue(price.findViewById(R.id.good).isSelected());
        String[] good = prices(price);
        click(price, R.id.excellent);
        assertTrue(price.findViewById(R.id.excellent).isSelected() && !price.findViewById(R.id.good).isSelected());
        String[] excellent = prices(price);
        // Each of the seven prices for excellent must be above the one for good; they are parsed
        // as doubles, so the labels must hold plain numbers.
        for (int i = 0; i < 7; i++) {
            assertTrue(good[i] + " < " + excellent[i], Double.parseDouble(good[i]) < Double.parseDouble(excellent[i]));
        }
        // The chart's private datas list is read by reflection, and the trend is complete once it
        // holds 5 points.
        Field points = LineChartView.class.getDeclaredField("datas");
        points.setAccessible(true);
        await("price trend", () -> {
            try {
                return ((List<?>) points.get(price.findViewById(R.id.lineChartView))).size() == 5;
            } catch (IllegalAccessException e) {
                // A reflection error is rethrown as an AssertionError, since the lambda cannot
                // throw a checked exception.
                throw new AssertionError(e);
            }
        });
    }

    private String[] prices(MyCarPriceActivity price) {
        // Reads the seven price labels in order 1 to 7, so the arrays of the two conditions line
        // up index by index.
        int[] ids = {R.id.carPrice1, R.id.carPrice2, R.id.carPrice3, R.id.carPrice4, R.id.carPrice5, R.id.carPrice6, R.id.carPrice7};
        String[] texts = new String[7];
        for (int i = 0; i < 7; i++) {
            texts[i] = text(price, ids[i]);
        }
        return texts;
    }

    @Test
    public void picksSeriesThenModelOfTheGivenBrand() {
        loginAs("13800000005", "secret5");
        // Opened straight with brandId 3, the picker shows the first series' models at once.
        CarStyleSelectActivity style = launch(new Intent().putExtra("brandId", "3"), CarStyleSelectActivity.class);
        ListView series = (ListView) style.findViewById(R.id.wheelview2);
        ListView models = (ListView) style.findViewById(R.id.wheelview3);
        await("models of the first series", () -> series.getCount() == 2 && models.getCount() == 2);
        // Tapping series 1 reloads the models to the single one of 帕萨特; picking it finishes the
        // picker with RESULT_OK and stores the car image under car_img.
        series.performItemClick(null, 1, 1);
        await("models of 帕萨特", () -> models.getCount() == 1);
        models.performItemClick(null, 0, 0);
        assertTrue(style.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(style).getResultCode());
        assertEquals("2016款 1.8TSI DSG尊荣版",
                ((CarModelBean.Data) shadowOf(style).getResultIntent().getSerializableExtra("car_model")).getModel_name());
        assertEquals("http://api.che300.com/pic/302.png", PreferenceUtil.getInstance().getStringValue("car_img", ""));
    }
}
