/*
 * Stand-in for the lzy ImagePicker's grid screen (com.lzy.imagepicker.ui.ImageGridActivity),
 * which no registry serves. It lists the device's images from MediaStore in a grid; a tap selects
 * or unselects one, up to ImagePicker's select limit, and "完成" returns the selection with result
 * code 1004 and the extra "extra_result_items" (an ArrayList of ImageItem). Started with the
 * boolean extra "TAKE", it has the camera app take a photo into a file instead and returns that
 * file the same way.
 */
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.galvavo.androidclient.R;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageGridActivity extends Activity {
    private static final String EXTRA_TAKE = "TAKE";
    private static final int REQUEST_CAMERA = 1001;
    private static final String STATE_PHOTO = "photo";

    private final List<ImageItem> images = new ArrayList<>();
    private final ArrayList<ImageItem> selected = new ArrayList<>();
    private File photoFile;
    private GridView grid;
    private Button done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra(EXTRA_TAKE, false)) {
            if (savedInstanceState == null) {
                takePicture();
            } else {
                photoFile = new File(savedInstanceState.getString(STATE_PHOTO));
            }
            return;
        }
        setContentView(R.layout.imagepicker_grid);
        grid = (GridView) findViewById(R.id.imagepicker_grid);
        done = (Button) findViewById(R.id.imagepicker_done);
        loadImages();
        final GridAdapter adapter = new GridAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap selects or unselects the image right here. The library's grid, in its
                // default multi-select mode, opens a preview screen on a tap and selects through a
                // check box.
                ImageItem item = images.get(position);
                int limit = ImagePicker.getInstance().getSelectLimit();
                if (selected.contains(item)) {
                    selected.remove(item);
                } else if (selected.size() < limit) {
                    selected.add(item);
                } else {
                    Toast.makeText(ImageGridActivity.this, "最多选择" + limit + "张图片", Toast.LENGTH_SHORT).show();
                }
                done.setEnabled(!selected.isEmpty());
                adapter.notifyDataSetChanged();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnItems(selected);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putString(STATE_PHOTO, photoFile.getAbsolutePath());
        }
    }

    /**
     * Lists every image in one flat list, newest first, with no folder choice. The library's grid
     * also lets the user switch between image folders.
     */
    private void loadImages() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            ImageItem item = new ImageItem();
            item.path = cursor.getString(0);
            images.add(item);
        }
        cursor.close();
    }

    /**
     * Has the camera app write a photo into a new file of this app's pictures folder, handed
     * over through the picker's FileProvider.
     */
    private void takePicture() {
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        photoFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".imagepicker.provider", photoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        // The photo is returned as taken even if crop is set on ImagePicker. The library's picker
        // can pass it to its crop screen first.
        if (resultCode == RESULT_OK) {
            ImageItem item = new ImageItem();
            item.path = photoFile.getAbsolutePath();
            ArrayList<ImageItem> items = new ArrayList<>();
            items.add(item);
            returnItems(items);
        } else {
            finish();
        }
    }

    private void returnItems(ArrayList<ImageItem> items) {
        Intent intent = new Intent();
        intent.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items);
        setResult(ImagePicker.RESULT_CODE_ITEMS, intent);
        finish();
    }

    private class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView cell = (ImageView) convertView;
            int size = grid.getColumnWidth();
            if (cell == null) {
                cell = new ImageView(ImageGridActivity.this);
                cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            }
            ImageItem item = images.get(position);
            // A selected image is framed in green.
            int frame = selected.contains(item) ? size / 16 : 0;
            cell.setPadding(frame, frame, frame, frame);
            cell.setBackgroundColor(selected.contains(item) ? 0xFF2E9E4F : 0xFFDDDDDD);
            ImagePicker.getInstance().getImageLoader().displayImage(ImageGridActivity.this, item.path, cell, size, size);
            return cell;
        }
    }
}
