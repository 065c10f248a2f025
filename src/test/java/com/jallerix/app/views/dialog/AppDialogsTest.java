/*
 * Tests the app's dialogs, each hosted in a freshly set-up MainActivity. The privacy dialog's two
 * links start MdWebViewActivity with a title and URL, and its buttons answer a shared listener.
 * The permission dialog requests location only from its open button, and the network dialog opens
 * Wi-Fi settings. The image dialog draws a QR code that ZXing decodes back to the URL. The
 * listener appends "sure" or "cancel" to a list, so tests can assert which callbacks ran and in
 * what order.
 */
package com.jallerix.app.views.dialog;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jallerix.app.AppTestBase;
import com.jallerix.app.R;
import com.jallerix.app.activity.MainActivity;
import com.jallerix.app.activity.MdWebViewActivity;
import com.sytezo.core.CoreConstants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppDialogsTest extends AppTestBase {

    private MainActivity activity;
    /**
     * JUnit creates a new test instance per test method, so this list starts empty in every test.
     */
    private final List<String> calls = new ArrayList<>();
    private final BaseDialog.CommonDialogListener listener = new BaseDialog.CommonDialogListener() {
        @Override
        public void onSure() {
            calls.add("sure");
        }

        @Override
        public void onCancel() {
            calls.add("cancel");
        }
    };

    @Before
    public void host() {
        // Each test gets its own MainActivity, both as the dialog's context and as the place where
        // started intents are looked up.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void privacyLinksOpenTheirPagesAndButtonsAnswerTheListener() throws Exception {
        new PrivacyDialog(activity, listener).show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = dialog.findViewById(R.id.tv_content);
        // The spans are collected over the whole text; the assertions expect exactly two, the
        // agreement link and then the privacy link.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.getText().length(), ClickableSpan.class);
        assertEquals(2, links.length);
        // Pins where the agreement title sits in the content, at characters 56 to 59.
        assertEquals("用户协议", content.getText().subSequence(56, 60).toString());

        pauseBeforeNextTap();
        links[0].onClick(content);
        // getNextStartedActivity consumes the intent it returns, so the next call yields the
        // intent from the privacy link.
        Intent agreement = shadowOf(activity).getNextStartedActivity();
        assertEquals("用户协议", agreement.getStringExtra(CoreConstants.MD_ACTIVITY_TITLE));
        pauseBeforeNextTap();
        links[1].onClick(content);
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals("隐私条款", privacy.getStringExtra(CoreConstants.MD_ACTIVITY_TITLE));
        assertTrue(privacy.getStringExtra(CoreConstants.MD_ACTIVITY_URL).contains("commonPrivate.html"));

        // Feeding the privacy intent to MdWebViewActivity checks that the page uses its extras:
        // the title goes to tv_title and the URL is loaded in the WebView.
        MdWebViewActivity page = Robolectric.buildActivity(MdWebViewActivity.class, privacy).setup().get();
        assertEquals("隐私条款", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(privacy.getStringExtra(CoreConstants.MD_ACTIVITY_URL),
                shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        // OK both dismisses the dialog and calls onSure. A second dialog is then shown to exercise
        // cancel, since the first is gone.
        tap(dialog.findViewById(R.id.tv_ok));
        assertFalse(dialog.isShowing());
        new PrivacyDialog(activity, listener).show();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel));
        assertEquals("[sure, cancel]", calls.toString());
    }

    @Test
    public void permissionDialogAsksForLocationOnlyFromItsOpenButton() throws Exception {
        new PermissionDialog(activity, listener).show();
        // Cancel closes the dialog without requesting any permission and without calling the
        // listener.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertTrue(calls.isEmpty());

        new PermissionDialog(activity, listener).show();
        // The open button calls onSure and requests exactly one permission, fine location.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_open));
        assertEquals("[sure]", calls.toString());
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void networkErrorDialogOpensWifiSettingsAndMainActivityTurnsWifiOn() throws Exception {
        new NetworkErrorDialog(activity, listener).show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // One tap on OK must dismiss the dialog, call onSure once and start an intent with the
        // Wi-Fi settings action.
        tap(dialog.findViewById(R.id.tv_ok));
        assertFalse(dialog.isShowing());
        assertEquals("[sure]", calls.toString());
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is switched off first, so an enabled state afterwards can only come from openWifi.
        wifi.setWifiEnabled(false);
        activity.openWifi();
        assertTrue(wifi.isWifiEnabled());
    }

    @Test
    public void imageDialogShowsAQrCodeOfTheUrl() throws Exception {
        String url = "https://share.example/app?from=速启";
        new ImageDialog(activity, url).show();
        ImageView image = ShadowDialog.getLatestDialog().findViewById(R.id.iv_qrcode);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The test reads the full 400 by 400 pixel square, which relies on the image also being
        // 400 pixels high.
        assertEquals(400, bitmap.getWidth());
        int[] pixels = new int[400 * 400];
        bitmap.getPixels(pixels, 0, 400, 0, 0, 400, 400);
        // ZXing binarizes the pixels and decodes them. The text must equal the URL, including its
        // non-ASCII part, for the test to pass.
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(400, 400, pixels)));
        assertEquals(url, new QRCodeReader().decode(binary).getText());
    }
}
