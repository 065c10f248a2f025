/*
 * Opens each core dialog on a live activity and drives it through clicks and the main looper's
 * clock. The tests check views, the sure and cancel callbacks, and the events each dialog reports
 * to the platform. seconds advances the clock through the five-second countdowns, and reported
 * searches platform events by action and zone. update builds an update dialog whose download URL
 * points at the platform.
 */
package com.sytezo.core.views.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jallerix.app.AppTestBase;
import com.jallerix.app.R;
import com.jallerix.app.activity.BookmarkActivity;
import com.sytezo.core.bean.UpdateData;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CoreDialogsTest extends AppTestBase {

    private Activity activity;
    /**
     * Sure and cancel callbacks from all dialogs in one test, in order.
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
        activity = Robolectric.buildActivity(BookmarkActivity.class).setup().get();
    }

    /**
     * Moves the paused main looper's clock forward, running every countdown tick that falls due in
     * that span.
     */
    private static void seconds(int n) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(n));
    }

    /**
     * True when some event has the action under base and the zone under bis.
     */
    private boolean reported(String action, String zone) {
        return platform.events.stream().anyMatch(e -> action.equals(e.optJSONObject("base").optString("action"))
                && zone.equals(e.optJSONObject("bis").optString("zone")));
    }

    private static TextView text(Dialog dialog, int id) {
        return dialog.findViewById(id);
    }

    @Test
    public void taskCompleteDialogLoadsItsAdsAndClosesOrClaimsAfterFiveSeconds() throws Exception {
        new TaskCompleteDialog(activity, listener).show();
        Dialog normal = ShadowDialog.getLatestDialog();
        // The banner and native containers each receive exactly one ad view when the dialog shows.
        assertEquals(1, ((FrameLayout) normal.findViewById(R.id.fl_banner_container)).getChildCount());
        assertEquals(1, ((FrameLayout) normal.findViewById(R.id.fl_native_container)).getChildCount());
        normal.findViewById(R.id.iv_close).performClick();
        assertFalse(normal.isShowing());
        assertEquals("[cancel]", calls.toString());
        // The impression report reaches the platform asynchronously, so the test waits for it.
        waitFor(() -> reported("adImpSuc", "dialogCpt"));

        new TaskCompleteDialog(activity, TaskCompleteDialog.MODE_BONUS, 5, listener).show();
        Dialog bonus = ShadowDialog.getLatestDialog();
        // A bonus of 5 is shown as 5.0 in the title.
        assertEquals("任务已完成～\n再来一个奖励加码5.0金币", text(bonus, R.id.tv_title).getText().toString());
        assertEquals(View.GONE, bonus.findViewById(R.id.iv_close).getVisibility());
        android.view.ViewGroup titleParent = (android.view.ViewGroup) bonus.findViewById(R.id.tv_title).getParent();
        // The claim button is found as the view right after the title in the same parent.
        TextView claim = (TextView) titleParent.getChildAt(titleParent.indexOfChild(bonus.findViewById(R.id.tv_title)) + 1);
        // It starts disabled. After 3 of the 5 seconds it shows 2s left, and after 6 it shows the
        // plain label and the click goes through.
        assertFalse(claim.isEnabled());
        seconds(3);
        assertEquals("去领取 2s", claim.getText().toString());
        seconds(3);
        assertEquals("去领取", claim.getText().toString());
        claim.performClick();
        assertFalse(bonus.isShowing());
        assertEquals("[cancel, sure]", calls.toString());
    }

    @Test
    public void countdownDialogRevealsCloseAndContinueAfterFiveSeconds() throws Exception {
        Activity finishing = Robolectric.buildActivity(BookmarkActivity.class).setup().get();
        finishing.finish();
        // A finishing activity gets no dialog.
        new TaskCountdownDialog(finishing, listener).show();
        assertNull(ShadowDialog.getLatestDialog());

        new TaskCountdownDialog(activity, listener).show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The countdown starts at 5 with continue hidden; after 6 seconds the countdown is hidden
        // and close is visible.
        assertEquals("5", text(dialog, R.id.tv_countdown).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_continue).getVisibility());
        seconds(6);
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_countdown).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_close).getVisibility());
        // Continue dismisses with cancel, and the dialog reports both show and click under zone
        // dialogUnCpt.
        dialog.findViewById(R.id.tv_continue).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("[cancel]", calls.toString());
        waitFor(() -> reported("show", "dialogUnCpt") && reported("click", "dialogUnCpt"));
    }

    @Test
    public void adSourceDebugDialogListsEntriesOrDismissesAtOnce() {
        // With no entries, the dismiss callback runs at once and no dialog is created.
        AdSourceDebugDialog.show(activity, Collections.emptyList(), () -> calls.add("dismissed"));
        assertEquals("[dismissed]", calls.toString());
        assertNull(ShadowDialog.getLatestDialog());

        AdSourceDebugDialog.show(activity, Arrays.asList("===== 曝光时间", "[加载成功] x"), () -> calls.add("closed"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The title counts the entries, 2 here.
        assertEquals("广告源调试信息 (2条)", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the looper lets the dismissal after the button click run, which adds closed.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[dismissed, closed]", calls.toString());
    }

    private Dialog update(int updateType, String apk) {
        UpdateData data = new UpdateData();
        data.setUpdateType(updateType);
        // The HTML notes are rendered, so the text view shows only 新功能 without the tags.
        data.setNotes("<b>新功能</b>");
        data.setDownloadUrl(platform.host() + "/download/" + apk);
        new AppUpdatDialog(activity, data, listener).show();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void updateDialogForcedOrOptionalShowsDownloadProgressAndFailure() throws Exception {
        // Update type 2 shows a cancel button; type 3 hides it.
        Dialog optional = update(2, "update.apk");
        assertEquals("新功能", text(optional, R.id.tv_content).getText().toString());
        tap(optional.findViewById(R.id.tv_cancel));
        assertFalse(optional.isShowing());
        // The optional dialog reports under zone updateDialog1, and the forced one under
        // updateDialog2.
        waitFor(() -> reported("click", "updateDialog1"));

        Dialog forced = update(3, "update.apk");
        assertEquals(View.GONE, forced.findViewById(R.id.tv_cancel).getVisibility());
        tap(forced.findViewById(R.id.fl_download));
        // A finished download switches the progress label to 安装, while the forced dialog stays
        // open.
        waitFor(() -> "安装".equals(text(forced, R.id.mdtec_tv_progress).getText().toString()));
        assertTrue(forced.isShowing());

        Dialog failing = update(2, "missing.apk");
        tap(failing.findViewById(R.id.fl_download));
        waitFor(() -> "下载失败".equals(text(failing, R.id.mdtec_tv_progress).getText().toString()));
        // Each download tap calls onSure, so the forced and failing dialogs add one sure each
        // after the earlier cancel.
        assertEquals("[cancel, sure, sure]", calls.toString());
        // The successful forced download reports active, and the failed optional one reports
        // activeErr.
        waitFor(() -> reported("active", "updateDialog2") && reported("activeErr", "updateDialog1"));
    }
}
