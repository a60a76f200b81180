package com.zalrafen.shanli;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Base application of the library: keeps the instance that preferences and requests use, and
 * starts the image loader that every screen shows pictures through.
 */
public class SLApplication extends Application {
    /**
     * Folder under the external storage root for the library's own files, such as crash.txt.
     */
    public static final String TEMP_FILE_DIR = "/shanli";

    private static SLApplication instance = null;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static SLApplication getInstance() {
        return instance;
    }
}
