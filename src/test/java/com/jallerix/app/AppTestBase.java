/*
 * Base for the app's Robolectric tests. Before each test it starts a new PlatformStub, points
 * api.host at it and resets static state by reflection: the PreferencesUtils and
 * DownLoadApkManager singletons, FileProvider's path cache and MainActivity.isFromDpLaunch. After
 * each test it clears the property and stops the stub. Tests use waitFor and tap to let
 * asynchronous work finish on the main looper.
 */
package com.jallerix.app;

import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;

import com.jallerix.app.activity.MainActivity;
import com.jallerix.stub.PlatformStub;
import com.sytezo.core.utils.AppUtil;
import com.sytezo.core.utils.DownLoadApkManager;
import com.sytezo.core.utils.PreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test gets the platform stand-in on a free port, the app pointed at it, and the process-wide
 * singletons and caches (which outlive Robolectric's per-test application and its files) cleared.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected PlatformStub platform;

    @Before
    public void startPlatform() throws Exception {
        platform = PlatformStub.start();
        System.setProperty("api.host", platform.host());
        // Clearing the stored instance keeps this test from reusing one made for an earlier test's
        // application.
        setStatic(PreferencesUtils.class, "preferencesUtils", null);
        setStatic(DownLoadApkManager.class, "downLoadApkManager", null);
        // FileProvider caches its path strategy per authority; a fresh map keeps a cached entry
        // from pointing at an earlier test's directories.
        setStatic(FileProvider.class, "sCache", new HashMap<>());
        // A static flag, so without this reset a value left by an earlier launch would carry into
        // the next test.
        MainActivity.isFromDpLaunch = false;
    }

    @After
    public void stopPlatform() {
        // Cleared so that later code in the same JVM does not reach a stopped PlatformStub.
        System.clearProperty("api.host");
        platform.stop();
    }

    /** Runs the main looper until the condition holds, while network callbacks arrive. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is checked before each idle, so a condition that never holds fails with
        // "timed out" instead of hanging. The final idle runs work posted by whatever made the
        // condition true.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the next tap through AppUtil's fast-click guard, as a pause of over 500 ms would. */
    public static void pauseBeforeNextTap() throws Exception {
        setStatic(AppUtil.class, "lastClickTime", 0L);
    }

    /** A user's tap, after a pause. */
    public static void tap(View view) throws Exception {
        pauseBeforeNextTap();
        // performClick runs the listener synchronously, and the idle then runs anything it posted,
        // such as a dialog dismissal.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Works only for static fields: with the null receiver, an instance field would throw.
     * setAccessible lets private fields be written.
     */
    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
