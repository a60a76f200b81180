/*
 * Seeds one road condition at 39.91, 116.40 and opens its detail screen. It then follows the
 * navigate button to BaseMapFragmentActivity and checks that the map carries exactly one marker at
 * those coordinates, titled with the place name.
 */
package com.galvavo.androidclient.amap;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.galvavo.androidclient.AppTestCase;
import com.galvavo.androidclient.R;
import com.galvavo.androidclient.ui.LukuangDetailActivity;

import org.junit.Test;

import java.util.List;

/**
 * The map screen for a road condition's place.
 */
public class BaseMapFragmentActivityTest extends AppTestCase {

    @Test
    public void detailOpensMapAtItsPlace() {
        String id = server.addRoadCondition(server.addUser("13800000001", "pw"), 39.91, 116.40, "长安街", "拥堵", "堵了");
        LukuangDetailActivity detail = launch(new Intent().putExtra("lukuang_id", id).putExtra("user_level", "1"),
                LukuangDetailActivity.class);
        // Polls until the detail reply has filled nav_address, so the navigate tap comes only
        // after the condition is loaded.
        await("detail", () -> !text(detail, R.id.nav_address).isEmpty());
        detail.findViewById(R.id.navigateto).performClick();

        BaseMapFragmentActivity map = next(detail, BaseMapFragmentActivity.class);
        assertEquals("长安街", text(map, R.id.title_bar_text));
        List<Marker> markers = ((MapView) map.findViewById(R.id.map)).getMap().getMapScreenMarkers();
        assertEquals(1, markers.size());
        // Coordinates are compared within 1e-6 degrees rather than exactly.
        assertEquals(39.91, markers.get(0).getPosition().latitude, 1e-6);
        assertEquals(116.40, markers.get(0).getPosition().longitude, 1e-6);
        assertEquals("长安街", markers.get(0).getTitle());
    }
}
