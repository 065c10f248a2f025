/*
 * Runs as a single JUnit test on a 360x640 dp xhdpi screen with native graphics, so views draw
 * real pixels. The order matters: PlatformStub is started and api.host is set before MainActivity
 * is built, so the app's first requests reach it. After the launch, the main looper is pumped
 * until the first Toast or dialog appears, then the screen is printed and saved, and PlatformStub
 * is stopped.
 */
package com.jallerix.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallerix.app.activity.MainActivity;
import com.jallerix.stub.PlatformStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): runs the app under Robolectric against the platform stand-in.
 * Launches MainActivity from the deep link in -Ddeeplink=… (or a sample), runs the main looper and
 * the network callbacks, prints what the screen shows and saves target/screen.png (and
 * target/dialog.png when a dialog is up).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Used when -Ddeeplink is missing or empty; it has the same query keys as
     * MainActivityTest.LINK, with different values.
     */
    static final String SAMPLE = "mdscheme://open?cid=c100&cuid=u100&imei=860000000000001&oaid=oaid-100"
            + "&appId=a1&channel=official&taskId=1001&taskIdStr=1001&entry=1&orderNo=P100&timeStamp=1700000000000&ccid=cc1&env=prod";

    @Test
    public void start() throws Exception {
        PlatformStub platform = PlatformStub.start();
        // Set before the activity exists so that the app's first request already goes to
        // PlatformStub.
        System.setProperty("api.host", platform.host());
        // An empty -Ddeeplink= counts as absent and falls back to SAMPLE.
        String link = System.getProperty("deeplink", "").isEmpty() ? SAMPLE : System.getProperty("deeplink");
        System.out.println("== platform stand-in at " + platform.host() + ", deep link " + link);
        Activity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        // Replies arrive on other threads and post to the main looper, so the loop idles it every
        // 50 ms. It ends at the first Toast or dialog, or after 10 s without failing, and the
        // screen is captured either way.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && ShadowToast.shownToastCount() == 0
                && ShadowDialog.getShownDialogs().isEmpty()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One more idle runs whatever was posted by the event that ended the loop.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
        save(activity.getWindow().getDecorView(), "target/screen.png");
        // Every dialog shown during the run is visited, but only those still showing are printed;
        // with several, each later one overwrites dialog.png.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("== dialog");
                print(dialog.getWindow().getDecorView());
                save(dialog.getWindow().getDecorView(), "target/dialog.png");
            }
        }
        if (ShadowToast.shownToastCount() > 0) {
            System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        }
        // These are PlatformStub's records of the app's calls, printed for inspection rather than
        // asserted.
        System.out.println("== platform: opens " + platform.opens + ", finished " + platform.finished);
        platform.stop();
    }

    private static void print(View view) {
        // Hidden views and views entirely off-screen are skipped together with their children, so
        // only text a user could see is printed.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void save(View view, String path) throws Exception {
        // Each side is clamped to at least 1 because createBitmap rejects a zero size, which a
        // view that was never laid out would have.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(path))) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  (picture saved to " + path + ")");
    }
}
