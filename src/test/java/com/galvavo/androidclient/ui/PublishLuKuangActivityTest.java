/*
 * Drives the road-condition publish screen under Robolectric in three tests. The first publishes
 * from the main screen's content list, hands the publish result back to MainActivity and then
 * reads the new first row. The second presses publish repeatedly to walk the form's checks in
 * order. The third checks that tearing the screen down removes its GPS request. The list is read
 * only after its adapter has refreshed and the looper has run layout, since its child views do not
 * exist before that.
 */
package com.galvavo.androidclient.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvavo.androidclient.AppTestCase;
import com.galvavo.androidclient.MainActivity;
import com.galvavo.androidclient.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Publishing a road condition from the nearby list.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishLuKuangActivityTest extends AppTestCase {

    @Test
    public void publishFromListShowsItThere() throws Exception {
        loginAs("13900000000", "pw");
        MainActivity main = launch(MainActivity.class);
        ((ViewGroup) main.findViewById(R.id.navigationbar)).getChildAt(1).performClick();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.contentRecycleView);
        ((View) list.getParent().getParent()).findViewById(R.id.right_action).performClick();
        PublishLuKuangActivity publish = picker(main, PublishLuKuangActivity.class, 148);
        // The time field stays empty until a location fix has arrived, so the form is filled only
        // once it shows text.
        awaitFix("fix", () -> !text(publish, R.id.publish_time).isEmpty());
        click(publish, R.id.lukuang_sg);
        type(publish, R.id.lukuang_desc, "两车相撞");
        click(publish, R.id.pickImg);
        click(publish, R.id.pickfromCamera);
        takePhoto(publish);
        click(publish, R.id.right_action);
        // The screen finishes itself only when the upload is done, so its result code is
        // meaningful only after this wait.
        await("upload", publish::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());

        // The publish result is passed back to MainActivity by hand. Row 0's children are read
        // only after its view type differs from 152 and the looper has idled, so that the row has
        // been laid out.
        returnResult(main, publish);
        awaitFix("list", () -> list.getAdapter().getItemViewType(0) != 152);
        idle();
        View row = list.getChildAt(0);
        // The tag tapped above shows as "事故", the typed text appears, and the image view is
        // visible because a photo was taken.
        assertEquals("事故", ((TextView) row.findViewById(R.id.tag_type)).getText().toString());
        assertEquals("两车相撞", ((TextView) row.findViewById(R.id.description)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.description_img).getVisibility());
    }

    @Test
    public void publishNeedsTagTextPhotoAndFix() throws Exception {
        loginAs("13900000000", "pw");
        PublishLuKuangActivity publish = launch(PublishLuKuangActivity.class);
        // Each press reports only the first missing item, in a fixed order: tag, description,
        // photo, then a location fix. Filling one item moves the message on to the next.
        click(publish, R.id.right_action);
        assertTrue(shows(publish, "请选择路况标签"));
        click(publish, R.id.lukuang_fl);
        click(publish, R.id.right_action);
        assertTrue(shows(publish, "请填写上报内容"));
        type(publish, R.id.lukuang_desc, "封路了");
        click(publish, R.id.right_action);
        assertTrue(shows(publish, "请选择上报照片"));
        click(publish, R.id.pickImg);
        click(publish, R.id.pickfromCamera);
        takePhoto(publish);
        click(publish, R.id.right_action);
        // With every field filled but no fix yet, publishing waits for a location and the screen
        // stays open.
        assertTrue(shows(publish, "正在定位,请稍候"));
        assertFalse(publish.isFinishing());
    }

    /** Leaving the screen while no fix comes stops its location requests. */
    @Test
    public void leavingStopsLocating() {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is enabled so the screen can register a request at all; setup() takes
        // the activity through create, start and resume.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ActivityController<PublishLuKuangActivity> screen = Robolectric.buildActivity(PublishLuKuangActivity.class).setup();
        await("locating", () -> !shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        // After pause, stop and destroy, no GPS request may remain registered.
        screen.pause().stop().destroy();
        await("stopped", () -> shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }
}
