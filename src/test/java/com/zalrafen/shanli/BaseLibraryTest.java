/*
 * Robolectric tests of app helpers: the APK download manager, the crash-log writer, the SQLite
 * helper's two tables and their clearing, and the one-at-a-time dialog of UIActivity. The download
 * tests call ApkDownloadManager.run directly on the test thread, so the messages it sends to a
 * main-looper handler wait until shadowOf(Looper.getMainLooper()).idle() delivers them, and every
 * assertion on them comes after that idle. The tests that write files mark external storage as
 * mounted first.
 */
package com.zalrafen.shanli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.zalrafen.shanli.base.UIActivity;
import com.zalrafen.shanli.base.UIApplication;
import com.zalrafen.shanli.db.MySQLiteOpenHelper;
import com.zalrafen.shanli.utils.ApkDownloadManager;
import com.zalrafen.shanli.utils.LOGWrite;
import com.zalrafen.shanli.view.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.HttpCore;

/**
 * The library calls that the app itself does not use.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UIApplication.class)
public class BaseLibraryTest {

    /**
     * An activity that uses the custom dialog layout as its content and leaves the other
     * UIActivity hooks empty; it records each id passed to dialogClick so the dialog test can
     * check which id the dialog's button handed on.
     */
    public static class DialogActivity extends UIActivity {
        final List<Integer> clicked = new ArrayList<>();

        @Override
        public int getContentViewId() {
            return R.layout.layout_custom_dialog;
        }

        @Override
        public void findviews() {
        }

        @Override
        public void setup() {
        }

        @Override
        public void request() {
        }

        @Override
        public void dialogClick(int id) {
            clicked.add(id);
        }
    }

    @Test
    public void apkDownloadSavesTheFileAndReportsProgress() throws Exception {
        // The cast wraps each index into a byte (index 300 becomes 44), so a truncated or
        // reordered download fails the byte comparison below.
        byte[] apk = new byte[3000];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) i;
        }
        // The handler ignores the request and answers every request with the same bytes, whatever
        // host or path the URL names.
        HttpCore server = new HttpCore(0, request -> new HttpCore.Response(200, "application/octet-stream", apk));
        // The JVM's http proxy properties send the request for the download URL to the loopback
        // server, so the saved file can only hold the bytes above.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final List<Integer> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        };
        // Clearing the properties and closing the server in finally keeps a failed download from
        // leaving the proxy set for later tests in the same JVM.
        try {
            new ApkDownloadManager(UIApplication.getInstance(), "http://download.galvavo.com/58chedai.apk", handler).run();
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            server.close();
        }
        // Delivers the messages run posted to the main looper, filling messages in the order they
        // were sent.
        shadowOf(Looper.getMainLooper()).idle();

        File saved = new File(Environment.getExternalStorageDirectory(), "Download/" + ApkDownloadManager.mAppName);
        assertTrue(java.util.Arrays.equals(apk, Files.readAllBytes(saved.toPath())));
        // The order is checked at both ends: BEGIN first, at least one progress message in
        // between, FINISH last.
        assertEquals(ApkDownloadManager.DOWNLOAD_BEGIN, (int) messages.get(0));
        assertTrue(messages.contains(ApkDownloadManager.DOWNLOAD_ING));
        assertEquals(ApkDownloadManager.DOWNLOAD_FINISH, (int) messages.get(messages.size() - 1));
    }

    @Test
    public void apkDownloadTellsTheHandlerWhenTheConnectionFails() {
        final List<Integer> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        };
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // No proxy is set here, so the client connects to loopback port 1, which is expected to
        // refuse; the only message allowed is DOWNLOAD_FAIL, with no BEGIN before it.
        new ApkDownloadManager(UIApplication.getInstance(), "http://127.0.0.1:1/58chedai.apk", handler).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(ApkDownloadManager.DOWNLOAD_FAIL), messages);
    }

    @Test
    public void writeLogAppendsToCrashFile() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LOGWrite.writeLog("first line\n");
        // The empty write must add nothing, and the later call must append, so the file ends up as
        // exactly the two lines joined.
        LOGWrite.writeLog("");
        LOGWrite.writeLog("second line\n");
        File crash = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + SLApplication.TEMP_FILE_DIR, "crash.txt");
        assertEquals("first line\nsecond line\n", new String(Files.readAllBytes(crash.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void databaseHasBothTablesAndClearTableEmptiesThem() {
        MySQLiteOpenHelper helper = new MySQLiteOpenHelper(UIApplication.getInstance());
        SQLiteDatabase db = helper.getWritableDatabase();
        // One row in each table; the column lists name the columns the helper has to create.
        db.execSQL("INSERT INTO s_data (phoneNumber, goodsNumber) VALUES (?, ?)", new Object[]{"13800000000", "A1"});
        db.execSQL("INSERT INTO call_data (phoneNumber) VALUES (?)", new Object[]{"13800000000"});
        assertEquals(1, count(db, "s_data"));
        assertEquals(1, count(db, "call_data"));

        helper.clearTable();
        // Reading through a fresh getReadableDatabase handle lets the counts be taken even if
        // clearTable closed db.
        db = helper.getReadableDatabase();
        assertEquals(0, count(db, "s_data"));
        assertEquals(0, count(db, "call_data"));
    }

    /**
     * Returns the single COUNT(*) value. The table name is concatenated because SQLite cannot bind
     * table names as ? arguments, so only fixed names are passed here.
     */
    private static int count(SQLiteDatabase db, String table) {
        try (Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + table, null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    @Test
    public void showDialogShowsOneAtATimeAndPassesItsIdOn() {
        DialogActivity activity = Robolectric.buildActivity(DialogActivity.class).setup().get();
        activity.showDialog("first", 7);
        // A second call while the first dialog is still up shows nothing: one dialog is shown, and
        // it still carries "first".
        activity.showDialog("second", 8);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("first", ((TextView) dialog.findViewById(R.id.tip_msg)).getText().toString());

        // Tapping the button dismisses the dialog and passes its id, 7, to dialogClick.
        dialog.findViewById(R.id.tip_op).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(7, (int) activity.clicked.get(0));

        // After the dismissal a new call shows again, and the latest dialog reads "third", so
        // "second" was dropped rather than shown once the first dialog closed.
        activity.showDialog("third", 9);
        assertEquals("third", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tip_msg)).getText().toString());
    }
}
