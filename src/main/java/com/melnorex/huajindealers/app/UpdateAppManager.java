/*
 * Downloads an APK over HTTP on a background thread into the directory CacheAppPath.CachePath,
 * then asks the system to open it as a package archive. Network and file work stay off the main
 * thread, and only the install intent is posted back to the main looper. An IOException is caught
 * and only printed, so the caller gets no signal of failure.
 */
package com.melnorex.huajindealers.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.melnorex.huajindealers.utils.CacheAppPath;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本APK并启动安装
 */
public class UpdateAppManager {

    private Context mContext;

    public UpdateAppManager(Context context) {
        this.mContext = context;
    }

    public void downloadAndInstall(final String apkName, final String apkUrl) {
        new Thread() {
            @Override
            public void run() {
                try {
                    // Creates the directory if it is missing. The file name is appended directly
                    // to CachePath, so that path must end with a separator.
                    new File(CacheAppPath.CachePath).mkdirs();
                    // Declared final so the posted Runnable can reach it.
                    final File file = new File(CacheAppPath.CachePath + apkName);
                    HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
                    InputStream in = conn.getInputStream();
                    FileOutputStream out = new FileOutputStream(file);
                    byte[] buffer = new byte[4096];
                    int len;
                    // read returns -1 at end of stream. Each chunk writes only len bytes, since a
                    // read can fill less than the 4096-byte buffer.
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    out.close();
                    in.close();
                    conn.disconnect();
                    // 回到主线程启动安装
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                            // NEW_TASK is needed because mContext may not be an activity, and
                            // starting an activity from a non-activity context requires it.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
