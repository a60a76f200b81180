/*
 * Static helpers used across the app: network state, phone and password checks, version lookups,
 * the current time as text, masking a phone number, a round trip that carries emoji as plain text,
 * and saving a bitmap to the shared gallery. The only shared state is the compiled emoji pattern.
 */
package com.zalrafen.shanli.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {
    private static final String TAG = CommonUtils.class.getSimpleName();

    /**
     * Characters outside the basic plane (emoji) are sent as [e]code point in hex[/e], so that a
     * server storing three-byte UTF-8 keeps them.
     */
    private static final Pattern EMOJI_CODE = Pattern.compile("\\[e\\]([0-9a-f]{1,6})\\[/e\\]");

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and a missing active network both count as not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Mainland mobile numbers: 11 digits starting with 13 to 19.
     */
    public static boolean isMobileNumber(String mobile) {
        // The whole string must match: "13812345678" passes, while "12812345678", "+8613812345678"
        // and null fail.
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    /**
     * A password needs at least 6 characters.
     */
    public static boolean checkPWD(String pwd) {
        // Only the length is checked; null fails.
        return pwd != null && pwd.length() >= 6;
    }

    public static int getAPPVersionCodeFromAPP(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName());
        return info == null ? 0 : info.versionCode;
    }

    public static String getAPPVersionName(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName());
        return info == null ? "" : info.versionName;
    }

    public static boolean isInstalled(Context context, String packageName) {
        return getPackageInfo(context, packageName) != null;
    }

    /**
     * Turns NameNotFoundException into null, so the version getters fall back to 0 or "" and
     * isInstalled gives false instead of throwing.
     */
    private static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getNowTime() {
        // A new formatter on each call, using the 24-hour clock.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    public static void printScreenProperty(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        LOG.d(TAG, "screen " + dm.widthPixels + "x" + dm.heightPixels + " density=" + dm.density + " dpi=" + dm.densityDpi);
    }

    /**
     * Hides the middle four digits of an 11-digit number, for example 138****5678. Other text is
     * shown as it is.
     */
    public static String changeMobileNumberToShow(String mobile) {
        // Null also comes back unchanged, as null.
        if (mobile == null || mobile.length() != 11) {
            return mobile;
        }
        // substring(7) keeps characters 7 to 10, the last four digits.
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    /**
     * Encodes user text for sending; getEmoji turns it back.
     */
    public static String getString(String text) {
        // text must not be null. Characters in the basic plane, Chinese included, are copied
        // unchanged.
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            // Only code points above U+FFFF, which are stored as surrogate pairs, are encoded.
            // U+1F600 becomes "[e]1f600[/e]", in lowercase as EMOJI_CODE expects.
            if (Character.isSupplementaryCodePoint(codePoint)) {
                out.append("[e]").append(Integer.toHexString(codePoint)).append("[/e]");
            } else {
                out.appendCodePoint(codePoint);
            }
            // Steps two chars past a surrogate pair and one otherwise, so a pair is never split.
            i += Character.charCount(codePoint);
        }
        return out.toString();
    }

    public static String getEmoji(Context context, String text) {
        Matcher matcher = EMOJI_CODE.matcher(text);
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            // The hex digits become a code point and then its surrogate pair, so "[e]1f600[/e]"
            // turns back into U+1F600.
            String emoji = new String(Character.toChars(Integer.parseInt(matcher.group(1), 16)));
            // quoteReplacement keeps the inserted text literal, since appendReplacement treats $
            // and \ specially.
            matcher.appendReplacement(out, Matcher.quoteReplacement(emoji));
        }
        // Copies the text after the last match, or all of the text when nothing matched.
        matcher.appendTail(out);
        return out.toString();
    }

    public static Drawable getMyDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    /**
     * Writes the bitmap as a JPEG into the shared pictures folder and asks the media scanner to
     * add it to the gallery.
     */
    public static boolean saveImageToGallery(Context context, Bitmap bitmap) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "galvavo");
        // Returns false when the folder is missing and cannot be created.
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        // Named after the current time in milliseconds.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                return false;
            }
        } catch (IOException e) {
            LOG.e(TAG, "saveImageToGallery:" + e);
            return false;
        }
        // Reached only after a successful write; asks the media scanner to add the file so gallery
        // apps list it.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return true;
    }
}
