/*
 * Downloads an APK from a URL into the app's external Downloads directory on a new thread, then
 * passes it to AppUtil.install on the main thread. A process-wide singleton tracks the URLs in
 * flight to drop duplicate starts, and keeps the open connections so cancelDownload can disconnect
 * them. Progress goes to an optional Handler as message codes: 0 to 100 for percent, 100 again on
 * completion and -1 on failure. The thread reads mHandler at each send, so a handler set later
 * gets only the later messages.
 */
package com.sytezo.core.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownLoadApkManager {
    public static final String TAG = "DownLoadApkManager";
    private static volatile DownLoadApkManager downLoadApkManager;
    private long currentTime;
    private Handler mHandler;
    protected Context mContext;
    private String lastPath = "";
    private int lastProgress;
    private String mPackageName = "";

    // The download threads add and remove entries while cancel and start run on the caller's thread.
    private List<String> downloadList = Collections.synchronizedList(new ArrayList<>());
    private Map<String, HttpURLConnection> downloadMap = new ConcurrentHashMap<>();

    private DownLoadApkManager(Context context) {
        this.mContext = context;
    }

    /**
     * Only the first call's context is kept, and later contexts are ignored; the volatile field
     * makes the double-checked creation publish a fully built object.
     */
    public static DownLoadApkManager getInstance(Context context) {
        if (downLoadApkManager == null) {
            synchronized (DownLoadApkManager.class) {
                if (downLoadApkManager == null) {
                    downLoadApkManager = new DownLoadApkManager(context);
                }
            }
        }
        return downLoadApkManager;
    }

    /**
     * Follows one redirect by opening a new GET to the Location header with the same user agent
     * and timeouts. If any step throws, the connection held at that point is returned, and the
     * caller then reads its response code.
     */
    private HttpURLConnection redirectUrl(HttpURLConnection urlConnection) {
        HttpURLConnection conn = urlConnection;
        try {
            conn.disconnect();
            String location = conn.getHeaderField("Location");
            Log.e(TAG, "location:" + location);
            conn = (HttpURLConnection) new URL(location).openConnection();
            conn.setRequestProperty("User-agent", DeviceUtil.getUserAgent(mContext));
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            MyLog.i(TAG, "connection.getResponseCode()3:" + conn.getResponseCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return conn;
    }

    /**
     * Disconnects every registered connection. A thread whose read then fails takes its catch
     * path, which removes its own map entry and sends -1. Clearing downloadList here lets the same
     * URL be started again at once.
     */
    public void cancelDownload() {
        try {
            for (HttpURLConnection conn : downloadMap.values()) {
                conn.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("error_tag", "DownLoadApkManager cancelDownload Exception:" + e.getMessage());
        }
        lastPath = "";
        downloadList.clear();
        mPackageName = "";
    }

    public void setmHandler(Handler handler) {
        this.mHandler = handler;
    }

    public void startDownload(final String url, final String fileName) {
        File filesDir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (!filesDir.exists()) {
            filesDir.mkdirs();
        }
        // The target is fileName plus .apk, so two URLs given the same fileName write to the same
        // file.
        File file = new File(filesDir, fileName + ".apk");
        final String filePath = file.getAbsolutePath();
        // Duplicates are matched by URL, not by target file.
        if (downloadList.contains(url)) {
            MyLog.i(TAG, "正在下载中");
            return;
        }
        downloadList.add(url);

        // A file left by an earlier run is installed at once if it parses as a package, and no
        // download starts. Otherwise it is deleted, which also clears a partial file left by a
        // failed download.
        if (new File(filePath).exists()) {
            if (AppUtil.isApkValid(filePath, mContext)) {
                AppUtil.install(mContext, filePath);
                downloadList.remove(url);
                return;
            } else {
                new File(filePath).delete();
            }
        }
        lastPath = url;
        currentTime = System.currentTimeMillis();
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream is = null;
                FileOutputStream os = null;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    if (mContext != null) {
                        connection.setRequestProperty("User-agent", DeviceUtil.getUserAgent(mContext));
                    }
                    connection.connect();
                    int responseCode = connection.getResponseCode();
                    // Only 302 and 301 are followed, and only once; any other code, including a
                    // second redirect, is handled as a failure below.
                    if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_MOVED_PERM) {
                        connection = redirectUrl(connection);
                        responseCode = connection.getResponseCode();
                    }
                    if (responseCode != HttpURLConnection.HTTP_OK) {
                        Log.e(TAG, "下载失败 responseCode:" + responseCode);
                        downloadList.remove(url);
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(-1);
                        }
                        return;
                    }
                    // Registered only after a 200, so cancelDownload cannot reach a download that
                    // is still connecting.
                    downloadMap.put(url, connection);
                    int contentLength = connection.getContentLength();
                    is = connection.getInputStream();
                    os = new FileOutputStream(filePath);
                    byte[] buffer = new byte[8192];
                    int count = -1;
                    long downloadedBytes = 0;
                    while((count = is.read(buffer)) != -1) {
                        os.write(buffer, 0, count);
                        downloadedBytes += count;
                        if (contentLength > 0 && mHandler != null) {
                            // Multiplying as a long avoids int overflow; for example, 4,194,304 of
                            // 8,388,608 bytes gives 50. A message goes out only when the percent
                            // changes, so there are at most 101 per download, and none when the
                            // length is unknown.
                            int percent = (int) ((downloadedBytes * 100) / contentLength);
                            if (percent != lastProgress) {
                                lastProgress = percent;
                                mHandler.sendEmptyMessage(percent);
                            }
                        }
                    }
                    os.flush();
                    downloadMap.remove(url);
                    downloadList.remove(url);
                    Log.i(TAG, "下载完成:" + filePath);
                    if (mHandler != null) {
                        // Sent even if the loop has already sent 100.
                        mHandler.sendEmptyMessage(100);
                    }
                    if (mContext != null) {
                        // Installation is posted to the main looper rather than run on the
                        // download thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                AppUtil.install(mContext, filePath);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("error_tag", "DownLoadApkManager startDownload Exception:" + e.getMessage());
                    // Cleanup matches the success path, so the URL can be started again.
                    downloadMap.remove(url);
                    downloadList.remove(url);
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(-1);
                    }
                } finally {
                    // Streams are closed on every path; the connection is disconnected last, even
                    // after a cancel has already done so.
                    try {
                        if (os != null) {
                            os.close();
                        }
                        if (is != null) {
                            is.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
}
