package com.galvavo.androidclient.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvavo.androidclient.AppTestCase;
import com.galvavo.androidclient.MainActivity;
import com.galvavo.androidclient.R;
import com.galvavo.androidclient.fragment.LuKuangFragmentTest;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Publishing a road condition from the nearby list.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishLuKuangActivityTest extends AppTestCase {

    /** A photo file as the camera leaves it; returns its path. */
    static String photo(File dir) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(480, 720, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 60, 40));
        File file = new File(dir, "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    /** Answers the picker the screen started, as the camera and the picker do. */
    static void takePhoto(Activity screen, String path) {
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ImageGridActivity.class.getName(), request.intent.getComponent().getClassName());
        ImageItem item = new ImageItem();
        item.path = path;
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        shadowOf(screen).receiveResult(request.intent, 1004, new Intent().putExtra("extra_result_items", items));
    }

    @Test
    public void publishFromListShowsItThere() throws Exception {
        loginAs("13900000000", "pw");
        MainActivity main = launch(MainActivity.class);
        ((ViewGroup) main.findViewById(R.id.navigationbar)).getChildAt(1).performClick();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.contentRecycleView);
        ((View) list.getParent().getParent()).findViewById(R.id.right_action).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(148, started.requestCode);

        PublishLuKuangActivity publish = launch(started.intent, PublishLuKuangActivity.class);
        LuKuangFragmentTest.awaitFix("fix", () -> !text(publish, R.id.publish_time).isEmpty());
        click(publish, R.id.lukuang_sg);
        type(publish, R.id.lukuang_desc, "两车相撞");
        click(publish, R.id.pickImg);
        click(publish, R.id.pickfromCamera);
        takePhoto(publish, photo(app.getCacheDir()));
        click(publish, R.id.right_action);
        await("upload", publish::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());

        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(publish).getResultIntent());
        LuKuangFragmentTest.awaitFix("list", () -> list.getAdapter().getItemViewType(0) != 152);
        idle();
        View row = list.getChildAt(0);
        assertEquals("事故", ((TextView) row.findViewById(R.id.tag_type)).getText().toString());
        assertEquals("两车相撞", ((TextView) row.findViewById(R.id.description)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.description_img).getVisibility());
    }

    @Test
    public void publishNeedsTagTextAndPhoto() {
        loginAs("13900000000", "pw");
        PublishLuKuangActivity publish = launch(PublishLuKuangActivity.class);
        click(publish, R.id.right_action);
        assertTrue(shows(publish, "请选择路况标签"));
        click(publish, R.id.lukuang_fl);
        click(publish, R.id.right_action);
        assertTrue(shows(publish, "请填写上报内容"));
        type(publish, R.id.lukuang_desc, "封路了");
        click(publish, R.id.right_action);
        assertTrue(shows(publish, "请选择上报照片"));
        assertFalse(publish.isFinishing());
    }
}
