/*
 * Each test logs in, saves and approves a vehicle licence with the given plate, city code, engine
 * and frame numbers, then opens the violation list from the third page of the main pager. It then
 * checks what the list shows for that car: rows with their details, an empty placeholder, or the
 * unsupported-province page.
 */
package com.galvavo.androidclient.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galvavo.androidclient.MainActivity;
import com.galvavo.androidclient.R;

import org.junit.Test;

/** Traffic violations of the approved vehicle licence, reached from the "my" tab. */
public class MyWZListTest extends CarTestCase {

    /** The violation list the "my" tab opens for this approved vehicle licence. */
    private MyWZListActivity violations(String plate, String cityCode, String engine, String frame) throws Exception {
        String user = loginAs("13700000001", "pass07");
        post(user, "travel/addTravel", "travel_name", "周七", "register_date", "2016-01-02", "travel_no", engine,
                "city_code", cityCode, "car_no", plate, "car_code", frame, "travel_img", "");
        server.reviewTravel(user, true);
        MainActivity main = launch(MainActivity.class);
        ((ViewPager) main.findViewById(R.id.content_viewpager)).setCurrentItem(2, false);
        // Idling lets the page switch settle before its violation item is clicked.
        idle();
        click(main, R.id.item_wzcx);
        // The list screen is started later, not during the click, so the test waits for its
        // intent.
        await("violation list", () -> intent(main) != null);
        return next(main, MyWZListActivity.class);
    }

    @Test
    public void listsViolationsRefreshesAndOpensEach() throws Exception {
        MyWZListActivity list = violations("冀A12345", "HB_SJZ", "EA888123456", "");
        assertEquals("冀A12345", text(list, R.id.title_bar_text));
        awaitRow(list, "中山路与解放路交叉口");
        // Two rows, both before and after the pull, so a refresh replaces the rows rather than
        // adding to them.
        assertEquals(2, rows(list));
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) list.findViewById(R.id.refreshlayout);
        pullDown(refresh);
        await("refreshed list", () -> !refresh.isRefreshing());
        assertEquals(2, rows(list));

        String[] areas = {"中山路与解放路交叉口", "裕华路槐安路口"};
        String[] results = {"未处理", "已处理"};
        // An unprocessed violation is shown in red and a processed one in blue.
        int[] colours = {Color.RED, Color.BLUE};
        for (int i = 0; i < 2; i++) {
            View row = find(list.getWindow().getDecorView(), areas[i]);
            // Climbs from the matched text view up to the row, the direct child of the
            // RecyclerView, which is the view that takes the click.
            while (!(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            row.performClick();
            MyWZDetailActivity detail = next(list, MyWZDetailActivity.class);
            assertEquals("冀A12345", text(detail, R.id.wz_car));
            assertEquals(areas[i], text(detail, R.id.wz_address));
            assertEquals(results[i], text(detail, R.id.wz_result));
            assertEquals(colours[i], ((TextView) detail.findViewById(R.id.wz_result)).getCurrentTextColor());
        }
    }

    @Test
    public void showsPlaceholderWithoutViolations() throws Exception {
        // This car has no engine number and no violations, so the list shows its placeholder row.
        MyWZListActivity list = violations("粤B66666", "GD_SZ", "", "LGBH52E04HY000888");
        assertNotNull(awaitRow(list, "暂无违章记录"));
    }

    @Test
    public void showsUnsupportedProvincePageOn208() throws Exception {
        // A plate city Juhe lacks is a placeholder, saved with the city code "null".
        MyWZListActivity list = violations("川A10001", "null", "123456", "123456");
        awaitRow(list, "暂不支持该省份的违章查询");
        // The unsupported page has no refresh layout at all.
        assertEquals(null, list.findViewById(R.id.refreshlayout));
    }
}
