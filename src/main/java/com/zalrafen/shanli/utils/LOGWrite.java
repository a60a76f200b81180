/*
 * Appends text messages to crash.txt in a folder under external storage. The folder path is
 * resolved on the first call made while storage is mounted and kept in the static PATH. While
 * storage is unavailable, each call checks again and returns without writing. All exceptions
 * during writing are swallowed, so callers get no failure signal.
 */
package com.zalrafen.shanli.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.zalrafen.shanli.SLApplication;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class LOGWrite {

    private static final String OUT_LOG = "crash.txt";

    /**
     * Empty means not resolved yet; it stays empty while storage is unmounted, so the check
     * repeats on later calls.
     */
    private static String PATH = "";

    /**
     * 写log文件
     */
    public static void writeLog(String log_msg) {
        if (TextUtils.isEmpty(log_msg)) {
            return;
        } else {
            if (TextUtils.isEmpty(PATH)) {
                boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment
                        .getExternalStorageState());
                //外部存储可用
                if (sdCardExist) {
                    String default_sd_cache = Environment
                            .getExternalStorageDirectory().getAbsolutePath();
                    // The folder is the external storage root combined with the application's
                    // TEMP_FILE_DIR.
                    PATH = default_sd_cache + SLApplication.TEMP_FILE_DIR;
                    File logF = new File(PATH);
                    if (!logF.exists()) {
                        logF.mkdirs();
                    }
                } else {
                    //外部存储不可用
                    PATH = "";
                }
            }

            if (TextUtils.isEmpty(PATH)) {
                return;
            } else {
                try {
                    File f = new File(PATH + File.separator + OUT_LOG);
                    if (!f.exists()) {
                        f.createNewFile();
                    }
                    // getBytes uses the platform default charset.
                    InputStream inputStream = new ByteArrayInputStream(log_msg.getBytes());
                    // Caps each message at 5 MiB; a longer message is cut once count reaches 0.
                    int expectedLength = 5 * 1024 * 1024;
                    byte[] buffer = new byte[1024];
                    // For a 300-byte message the first read returns 300 and writes it; the next
                    // read returns -1 and throws EOFException, which the outer catch absorbs after
                    // the bytes are already appended.
                    int count = expectedLength;
                    FileOutputStream fos;
                    try {
                        // true opens the file in append mode, so earlier entries are kept.
                        fos = new FileOutputStream(f, true);
                        try {
                            while (count > 0) {
                                int read = inputStream.read(buffer, 0, Math.min(count, buffer.length));
                                if (read == -1) {
                                    throw new EOFException("Unexpected end of data");
                                }
                                fos.write(buffer, 0, read);
                                count -= read;
                            }
                        } finally {
                            fos.close();
                        }
                    } finally {
                        inputStream.close();
                    }
                } catch (Exception e) {
                }
            }
        }
    }
}
