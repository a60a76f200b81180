/*
 * Robolectric tests of the full-screen image browser, run in native graphics mode so the image
 * views get real drawables. The first test passes three local photos and a start index, checks the
 * page indicator while paging, then long-presses the shown photo and saves it to the gallery. The
 * second test opens the two licence-example modes, which set a title and show a single example
 * image.
 */
package com.galvavo.androidclient.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.galvavo.androidclient.AppTestCase;
import com.galvavo.androidclient.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;

import uk.co.senab.photoview.HackyViewPager;

/**
 * The full-screen image browser.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageBrowserActivityTest extends AppTestCase {

    /** The photo on the page the pager shows. */
    private static ImageView shownPhoto(ImageBrowserActivity browser) {
        // A ViewPager also keeps neighbouring pages as children, so the shown page is found by
        // position, not by child index.
        HackyViewPager pager = (HackyViewPager) browser.findViewById(R.id.view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page whose left edge equals the pager's scroll offset is the one on screen.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return (ImageView) pager.getChildAt(i).findViewById(R.id.iv_photo);
            }
        }
        throw new AssertionError("no page shown");
    }

    /** Holds a finger on the view until the long press is taken. */
    private void longPress(View view) {
        // Both events share one down time; the up comes 1000 ms later so the hold outlasts the
        // long-press timeout.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        // Advancing the looper while the finger is down lets the pending long-press callback fire.
        idleFor(1000);
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 50, 50, 0));
        idle();
    }

    @Test
    public void pagesFromGivenImageAndSavesLongPressedOne() throws Exception {
        ArrayList<String> images = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            images.add("file://" + photo(i));
        }
        // img_from is zero-based, so index 1 opens the second of three photos and the indicator
        // reads "2/3".
        ImageBrowserActivity browser = launch(new Intent().putStringArrayListExtra("img_list", images)
                .putExtra("img_from", 1), ImageBrowserActivity.class);
        assertEquals("2/3", text(browser, R.id.numberindicator));
        ((HackyViewPager) browser.findViewById(R.id.view_pager)).setCurrentItem(2);
        idle();
        assertEquals("3/3", text(browser, R.id.numberindicator));

        // The long press is only useful once the photo has loaded into the shown page.
        await("image", () -> shownPhoto(browser).getDrawable() != null);
        longPress(shownPhoto(browser));
        click(browser, R.id.save_photo);
        assertTrue(shows(browser, "保存图像成功"));
        File gallery = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "galvavo");
        // The save writes exactly one file into a "galvavo" folder under the public Pictures
        // directory.
        assertEquals(1, gallery.listFiles().length);
    }

    @Test
    public void licenceExamples() {
        // The "jsz" extra switches to the driving-licence example: its own title and no page
        // indicator.
        ImageBrowserActivity jsz = launch(new Intent().putExtra("jsz", "1"), ImageBrowserActivity.class);
        assertEquals("驾驶证示例", text(jsz, R.id.title_bar_text));
        assertEquals(View.GONE, jsz.findViewById(R.id.numberindicator).getVisibility());
        await("example", () -> shownPhoto(jsz).getDrawable() != null);
        // The "xsz" extra does the same for the vehicle-licence example.
        ImageBrowserActivity xsz = launch(new Intent().putExtra("xsz", "1"), ImageBrowserActivity.class);
        assertEquals("行驶证示例", text(xsz, R.id.title_bar_text));
        await("example", () -> shownPhoto(xsz).getDrawable() != null);
    }
}
