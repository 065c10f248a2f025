/*
 * Robolectric tests that start the activity and wait for its WebView to load a fixed render page.
 * They then check the preferences store and the platform's recorded requests: the device id is
 * fetched once and cached, while the version check runs on every start. A new intent to a running
 * instance hands off to MainActivity and finishes it.
 */
package com.jallerix.app.activity;

import android.content.Intent;
import android.webkit.WebView;

import com.jallerix.app.AppTestBase;
import com.jallerix.app.R;
import com.sytezo.core.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MdEmptyActivityTest extends AppTestBase {

    /**
     * Each recorded request is an array whose first element is the path, so this counts the calls
     * made to one endpoint.
     */
    private long requests(String path) {
        return platform.requests.stream().filter(r -> r[0].equals(path)).count();
    }

    private ActivityController<MdEmptyActivity> start() throws Exception {
        ActivityController<MdEmptyActivity> controller = Robolectric.buildActivity(MdEmptyActivity.class).setup();
        WebView webView = controller.get().findViewById(R.id.webview);
        // The URL is recorded asynchronously, so the test polls for it before comparing it with
        // the expected page.
        waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null);
        assertEquals("https://out2.render-host.example/kyy/bdrender.html", shadowOf(webView).getLastLoadedUrl());
        return controller;
    }

    @Test
    public void firstStartCachesTheDeviceIdThenChecksForAnUpdateAndRenders() throws Exception {
        // An MD_OAID value is seeded before the first start so it already exists in preferences
        // when the activity runs.
        PreferencesUtils.getInstance(RuntimeEnvironment.getApplication()).putString("MD_OAID", "oaid7");
        start();
        assertEquals("DEV1", PreferencesUtils.getInstance(RuntimeEnvironment.getApplication()).getString("caches_deviceid"));
        assertEquals(1, requests("/api/tracking/getDeviceId"));
        assertEquals(1, requests("/api/app/getVersion"));
        assertTrue(MainActivity.isFromDpLaunch);

        // The second start finds caches_deviceid already stored, so getDeviceId stays at 1 while
        // getVersion rises to 2.
        ActivityController<MdEmptyActivity> again = start();
        assertEquals(1, requests("/api/tracking/getDeviceId"));
        assertEquals(2, requests("/api/app/getVersion"));

        // Delivering a new intent to the running activity must start MainActivity and leave this
        // one finishing.
        again.newIntent(new Intent());
        assertEquals(MainActivity.class.getName(),
                shadowOf(again.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.get().isFinishing());
    }
}
