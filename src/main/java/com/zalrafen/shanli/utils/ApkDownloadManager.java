/*
 * Background thread that downloads a file from a URL into the Download folder of external storage
 * and reports progress to a Handler. run() does nothing when external storage is not mounted.
 * Otherwise it sends DOWNLOAD_BEGIN, then one DOWNLOAD_ING per read with the total length in arg1
 * and the bytes so far in arg2, then DOWNLOAD_FINISH. A malformed URL or an I/O error sends
 * DOWNLOAD_FAIL instead.
 */
package com.zalrafen.shanli.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ApkDownloadManager extends Thread {
    private Context mContext;

    /**
     * 下载地址
     */
    private String downUrl;

    /**
     * 通知uiHandler改变ui
     */
    private Handler mHandler;

    /**
     * File name used inside the save folder; a file already there is overwritten because the
     * stream is not opened in append mode.
     */
    public static final String mAppName = "58chedai.apk";
    /**
     * Filled in by run() only when external storage is mounted.
     */
    private String mSavePath = "";
    /**
     * Message what codes the handler receives, in the order BEGIN, ING repeated, then FINISH or
     * FAIL.
     */
    public static final int DOWNLOAD_BEGIN = 1;
    public static final int DOWNLOAD_ING = 2;
    public static final int DOWNLOAD_FINISH = 3;
    public static final int DOWNLOAD_FAIL = 4;

    public ApkDownloadManager(Context context, String downUrl,
                              Handler mHandler) {
        this.mContext = context;
        this.downUrl = downUrl;
        this.mHandler = mHandler;
    }

    @Override
    public void run() {
        try {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                mSavePath = Environment.getExternalStorageDirectory()
                        + File.separator + "Download";
                URL url = new URL(downUrl);
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                // Asking for the identity encoding keeps the server from compressing the body, so
                // Content-Length matches the bytes actually read.
                conn.setRequestProperty("Accept-Encoding", "identity");
                // Ten seconds, applied to establishing the connection only.
                conn.setConnectTimeout(10 * 1000);
                conn.connect();
                LOG.d(conn.getHeaderFields() + "");
                // -1 when the server sends no Content-Length, and that -1 is then passed as arg1
                // in every progress message.
                int length = conn.getContentLength();
                LOG.d("文件大小" + length);
                InputStream is = conn.getInputStream();

                File file = new File(mSavePath);
                if (!file.exists()) {
                    // mkdir creates only the last folder level.
                    file.mkdir();
                }
                File appFile = new File(mSavePath, mAppName);
                FileOutputStream fos = new FileOutputStream(appFile);

                // 计数器
                int count = 0;
                byte[] buf = new byte[1024];
                // 开始
                mHandler.sendEmptyMessage(DOWNLOAD_BEGIN);
                while (true) {
                    int numread = is.read(buf);
                    // Clamping keeps the end-of-stream -1 from lowering the count; after 2048
                    // bytes the final read returns -1 and count stays 2048.
                    count += Math.max(numread, 0);

                    // A progress message is also sent for the final read, so the last DOWNLOAD_ING
                    // carries the full byte count just before DOWNLOAD_FINISH.
                    Message msg = new Message();
                    msg.arg1 = length;
                    msg.arg2 = count;
                    msg.what = DOWNLOAD_ING;

                    mHandler.sendMessage(msg);
                    if (numread <= 0) {
                        // 下载完成
                        mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                        break;
                    }
                    fos.write(buf, 0, numread);
                }
                fos.close();
                is.close();

            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
        } catch (IOException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
        }
    }
}
