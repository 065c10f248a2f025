/*
 * Tests two core rules without the app test base. First, an ad-source cooldown kept per placement,
 * network and number that lasts two minutes, with reflection used to backdate its last-use time.
 * Second, lifecycle tracking, where the resumed activity is handed to the app provider and a
 * lifecycle observer adds up foreground time between the first start and the last stop.
 */
package com.sytezo.core;

import android.app.Activity;

import com.jallerix.app.activity.BookmarkActivity;
import com.sytezo.core.manager.AdSourceDedupManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @SuppressWarnings("unchecked")
    private static void usedAgo(String key, long millis) throws Exception {
        Field field = AdSourceDedupManager.class.getDeclaredField("lastUsedNetworkTime");
        field.setAccessible(true);
        ((Map<String, Long>) field.get(AdSourceDedupManager.getInstance())).put(key, System.currentTimeMillis() - millis);
    }

    @Test
    public void anAdSourceIsUsableAgainOnlyTwoMinutesAfterItsLastUse() throws Exception {
        AdSourceDedupManager dedup = AdSourceDedupManager.getInstance();
        // Recording p1/net/3 blocks only that exact triple. A different number, network or
        // placement is still usable.
        dedup.recordNetworkUsed("p1", "net", 3);
        assertFalse(dedup.canUseNetwork("p1", "net", 3));
        assertTrue(dedup.canUseNetwork("p1", "net", 4));
        assertTrue(dedup.canUseNetwork("p1", "other", 3));
        assertTrue(dedup.canUseNetwork("p2", "net", 3));

        // A number of 0 does not block: both the three-argument check and the two-argument
        // overload return true. The filter keeps both networks in their input order.
        dedup.recordNetworkUsed("p1", "net", 0);
        assertTrue(dedup.canUseNetwork("p1", "net", 0));
        assertTrue(dedup.canUseNetwork("p1", "net"));
        assertEquals(Arrays.asList("net", "other"), dedup.filterUsableNetworks("p1", Arrays.asList("net", "other")));

        dedup.recordNetworkUsed("p3", "", 5);
        // A network recorded as an empty string is also blocked when queried with null.
        assertFalse(dedup.canUseNetwork("p3", null, 5));
        // Trace of the boundary: used 119000 ms ago is still blocked, and 120000 ms ago is
        // allowed, so the block ends at exactly two minutes.
        usedAgo("p3_5", 119000);
        assertFalse(dedup.canUseNetwork("p3", "", 5));
        usedAgo("p3_5", 120000);
        assertTrue(dedup.canUseNetwork("p3", "", 5));
    }

    @Test
    public void lifecycleCountsForegroundTimeAndHandsTheResumedActivityToTheApp() throws Exception {
        ActivityController<BookmarkActivity> controller = Robolectric.buildActivity(BookmarkActivity.class).setup();
        // Right after setup the resumed BookmarkActivity is the app provider's current activity,
        // and pausing clears it to null.
        assertSame(controller.get(), CoreModule.getAppProvider().getCurrentActivity());
        controller.pause();
        assertNull(CoreModule.getAppProvider().getCurrentActivity());

        // A fresh observer driven by hand: after a stops, b is still started, so the app stays in
        // the foreground until b stops too.
        AppLifecycleObserver2 observer = new AppLifecycleObserver2();
        Activity a = controller.get();
        Activity b = Robolectric.buildActivity(BookmarkActivity.class).get();
        observer.onActivityStarted(a);
        observer.onActivityStarted(b);
        observer.onActivityStopped(a);
        assertTrue(observer.isAppInForeground());
        // The sleep makes the foreground span at least 20 ms. The private totalForegroundTime is
        // then read by reflection to check that this span was added.
        Thread.sleep(20);
        observer.onActivityStopped(b);
        assertFalse(observer.isAppInForeground());
        Field total = AppLifecycleObserver2.class.getDeclaredField("totalForegroundTime");
        total.setAccessible(true);
        assertTrue((long) total.get(observer) >= 20);
    }
}
