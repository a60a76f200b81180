/*
 * pickFromCamera or pickFromLocal opens the picker's grid with its own request code.
 * onActivityResult takes the first returned item, getSmallBitmap samples it down toward 240 by
 * 360, and bitmap2Base64 turns it into JPEG base64 text for the subclass's pickFromResult.
 * base642bitmap turns such text back into a bitmap.
 */
package com.galvavo.androidclient.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.zalrafen.shanli.base.UIActivity;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Base of the screens that take one photo: picks it from the gallery or the camera through the
 * image picker, scales it down and hands it to pickFromResult as base64 text.
 */
public abstract class SelectPhotoActivity extends UIActivity {
    private static final int PICK_FROM_CAMERA = 1;
    private static final int PICK_FROM_LOCAL = 2;

    public void pickFromCamera() {
        Intent intent = new Intent(this, ImageGridActivity.class);
        // The only difference from pickFromLocal is this "TAKE" extra, which the picker reads; the
        // result comes back the same way.
        intent.putExtra("TAKE", true);
        startActivityForResult(intent, PICK_FROM_CAMERA);
    }

    public void pickFromLocal() {
        Intent intent = new Intent(this, ImageGridActivity.class);
        startActivityForResult(intent, PICK_FROM_LOCAL);
    }

    public abstract void pickFromResult(String base64);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns its items under "extra_result_items".
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null
                && (requestCode == PICK_FROM_CAMERA || requestCode == PICK_FROM_LOCAL)) {
            @SuppressWarnings("unchecked")
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            // A null or empty list leaves pickFromResult uncalled; when there are several items
            // only the first is used.
            if (images != null && images.size() > 0) {
                pickFromResult(bitmap2Base64(getSmallBitmap(images.get(0).path, 240, 360)));
            }
        }
    }

    /**
     * Decodes the file at path, sampled down by a power of two while it stays at least
     * reqWidth x reqHeight.
     */
    public static Bitmap getSmallBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only reads the image size into outWidth and outHeight; it decodes no
        // pixels.
        options.inJustDecodeBounds = true;
        decode(path, options);
        int sample = 1;
        // Doubles the sample while the halved size still covers both bounds. For a 3000 x 4000
        // image: 1500 x 2000, 750 x 1000 and 375 x 500 all pass, 187 x 250 fails, so sample is 8
        // and the bitmap comes out 375 x 500.
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return decode(path, options);
    }

    private static Bitmap decode(String path, BitmapFactory.Options options) {
        // A new stream is opened for each pass, since the first decode has already read the file.
        // A file that cannot be opened gives null.
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    public static String bitmap2Base64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        // NO_WRAP keeps the whole text on one line, with no inserted line breaks.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public Bitmap base642bitmap(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
