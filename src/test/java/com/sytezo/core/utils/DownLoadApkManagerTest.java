/*
 * Downloads an APK from the platform through DownLoadApkManager, recording the progress values it
 * posts to a handler, then checks the saved file and the install intent it starts. A second test
 * shows that a missing file posts -1 on every attempt and never starts an installer.
 */
package com.sytezo.core.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jallerix.app.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DownLoadApkManagerTest extends AppTestBase {

    /**
     * Thread-safe list of the msg.what values the handler receives: percentages ending at 100, or
     * -1 on failure.
     */
    private final List<Integer> progress = new CopyOnWriteArrayList<>();

    /**
     * Replaces the manager's handler on every call, so its messages land in progress.
     */
    private DownLoadApkManager manager(Context context) {
        DownLoadApkManager manager = DownLoadApkManager.getInstance(context);
        manager.setmHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                progress.add(msg.what);
            }
        });
        return manager;
    }

    @Test
    public void downloadsWithProgressAndHandsTheApkToTheInstaller() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        manager(context).startDownload(platform.host() + "/download/update.apk", "app-update");
        // The install activity starting marks the end of the download.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
        // The file is saved as the given name plus .apk in the app's external Downloads directory
        // and must match stubs/update.apk byte for byte.
        File apk = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "app-update.apk");
        assertArrayEquals(java.nio.file.Files.readAllBytes(new File("stubs/update.apk").toPath()),
                java.nio.file.Files.readAllBytes(apk.toPath()));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is offered through a content URI under the TTFileProvider authority, with read
        // permission granted on the intent.
        assertEquals("content://com.jallerix.app.TTFileProvider/downloads/app-update.apk", install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // The saved, valid APK goes straight to the installer, each time it is asked for again.
        for (int i = 0; i < 2; i++) {
            manager(context).startDownload(platform.host() + "/download/update.apk", "app-update");
            // No wait is needed here: the installer intent is already started when startDownload
            // returns.
            assertEquals(install.getData(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
        }
    }

    @Test
    public void aFailingDownloadSendsMinusOneAndCanBeRetried() throws Exception {
        DownLoadApkManager manager = manager(RuntimeEnvironment.getApplication());
        String missing = platform.host() + "/download/missing.apk";
        manager.startDownload(missing, "missing");
        waitFor(() -> progress.contains(-1));
        manager.startDownload(missing, "missing");
        // Retrying the same missing URL posts exactly one more message, and it is -1 again.
        waitFor(() -> progress.size() == 2);
        assertEquals(Integer.valueOf(-1), progress.get(1));
        // A failed download never reaches the installer.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }
}
