/*
 * Tests the task-reading page, where query parameters in the URL set the countdown length and its
 * gates. The gates are a scroll, a number of ad clicks, nodes and pause points, and they decide
 * when progress, tips and the task count advance. Completing a task opens a success dialog that
 * can continue with the next task. Progress is saved to and restored from TaskProgressStore, and
 * leaving the start domain counts ad clicks. Reported actions appear in platform.events. Time
 * moves only through seconds(), which steps the main looper, with real sleeps added where a test
 * needs them.
 */
package com.sytezo.core.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jallerix.app.AppTestBase;
import com.jallerix.app.R;
import com.sytezo.core.bean.TaskProgressRecord;
import com.sytezo.core.utils.TaskProgressStore;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BdJsWebViewActivityTest extends AppTestBase {

    /**
     * These three fields are reassigned on every start, so the helpers always act on the latest
     * page.
     */
    private ActivityController<BdJsWebViewActivity> controller;
    private BdJsWebViewActivity page;
    private WebView webView;

    private void start(String query) {
        // The extras are the same for every test (task 1001, order P1, price 15), and only the
        // query part changes the task's settings.
        controller = Robolectric.buildActivity(BdJsWebViewActivity.class, new Intent()
                .putExtra("url", "https://m.news.example/read?" + query)
                .putExtra("entry", "1").putExtra("orderNo", "P1").putExtra("taskId", "1001")
                .putExtra("title", "浏览资讯30秒").putExtra("dotTaskId", 1001L).putExtra("price", 15.0))
                .setup();
        page = controller.get();
        webView = page.findViewById(R.id.webView);
    }

    /**
     * Lets n countdown seconds pass: each second runs the main looper's tasks at their own times
     * (a redraw moves Robolectric's clock on a little, so the next second starts from the clock).
     */
    private static void seconds(int n) {
        for (int i = 0; i < n; i++) {
            long end = SystemClock.uptimeMillis() + 1000;
            long next;
            // A next task time of 0 means the queue is empty, which ends the loop; tasks due by
            // the end of this second run one by one in order.
            while ((next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis()) != 0 && next <= end) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            // Math.max keeps the idle time from going negative when the tasks have already moved
            // the clock past the end of the second.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, end - SystemClock.uptimeMillis())));
        }
    }

    private String tips() {
        return ((TextView) page.findViewById(R.id.tv_tips)).getText().toString();
    }

    private int progress() {
        return ((ProgressBar) page.findViewById(R.id.progressBar)).getProgress();
    }

    /**
     * All three events share one timestamp. The tests use a 300 px drag (to y 400) as a scroll and
     * a gesture with no movement (to y 100) as a tap.
     */
    private void touch(float toY) {
        long t = SystemClock.uptimeMillis();
        webView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        webView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, toY, 0));
        webView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    private void scroll() {
        touch(400);
    }

    /** A tap at least a second after the last one (closer taps are ignored). */
    private void click() throws Exception {
        // Clearing lastClickTime to 0 keeps the one-second spacing from rejecting a tap that comes
        // right after an earlier one.
        java.lang.reflect.Field last = BdJsWebViewActivity.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.set(page, 0L);
        touch(100);
    }

    private WebViewClient client() {
        return shadowOf(webView).getWebViewClient();
    }

    private List<String> reported() {
        // Each event holds its action name under base.action. An event without that object gives
        // an empty string instead of an error.
        return platform.events.stream().map(e -> e.optJSONObject("base").optString("action")).collect(Collectors.toList());
    }

    @Test
    public void browsingThroughTheGatesFinishesAndContinuesWithTheNextTask() throws Exception {
        // A countdown of 6 seconds with scrollProb=0. Without a scroll, progress stays at 0; after
        // the scroll it reaches 50, half of 6 seconds, and holds there until the click the tip
        // asks for.
        start("monitorDuration=6&readNum=1&clickNum=2&scrollProb=0&source=s1&vtId=v1");
        assertEquals("6秒后可获得15金币", tips());
        assertEquals("(0/1)", ((TextView) page.findViewById(R.id.tv_count)).getText().toString());

        seconds(3);
        assertEquals(0, progress());
        scroll();
        seconds(4);
        assertEquals(50, progress());
        assertEquals("3秒 点击1次广告，继续倒计时", tips());
        seconds(3);
        assertEquals(50, progress());
        click();
        seconds(3);
        assertEquals(100, progress());

        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("浏览资讯30秒", ((TextView) dialog.findViewById(R.id.tv_task_title)).getText().toString());
        assertEquals("+15", ((TextView) dialog.findViewById(R.id.tv_task_reward)).getText().toString());
        // The button shows the next task's reward, and platform.finished records task 1001 as
        // "||1001".
        assertEquals("继续任务  +12", ((TextView) dialog.findViewById(R.id.btn_confirm)).getText().toString());
        assertTrue(platform.finished.contains("||1001"));

        // Confirming loads the next task in the same page: a shop URL, a 20 second countdown, 12.5
        // coins, a count of (0/2), and a request carrying taskId 1002.
        dialog.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> shadowOf(webView).getLastLoadedUrl().startsWith("https://shop.example/"));
        assertEquals("20秒后可获得12.5金币", tips());
        assertEquals("(0/2)", ((TextView) page.findViewById(R.id.tv_count)).getText().toString());
        assertEquals("1002", new JSONObject(platform.requests.get(platform.requests.size() - 1)[1]).getString("taskId"));

        // Events are reported asynchronously, so the test polls until every expected action name
        // has appeared at least once.
        waitFor(() -> reported().containsAll(Arrays.asList(
                "open", "tkApply", "scroll", "click", "roundStart", "roundSuc", "stepSuc", "tkFinish", "show", "duration")));
    }

    @Test
    public void withNoTaskLeftTheSuccessDialogOnlyClaimsAndCloses() throws Exception {
        // With 1002 already marked finished there is no next task, so the dialog only offers to
        // claim and the direct-claim link is hidden.
        platform.finished.add("||1002");
        start("monitorDuration=2&scrollProb=0");
        scroll();
        seconds(3);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确认领取", ((TextView) dialog.findViewById(R.id.btn_confirm)).getText().toString());
        assertEquals("+15", ((TextView) dialog.findViewById(R.id.tv_reward_amount)).getText().toString());
        assertEquals(android.view.View.GONE, dialog.findViewById(R.id.tv_direct_claim).getVisibility());
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("已完成阅读", tips());
    }

    @Test
    public void nodeModeHoldsAtNodesAndPausePointsUntilClickedAndScrolled() throws Exception {
        // nodeMonitor=2 gives three node views and hides the count. With 12 seconds, progress 25
        // is 3 seconds done. The countdown holds at the node until two clicks, and each click
        // lowers the tip's count from 2 to 1. Progress then holds at 25 until a scroll, after
        // which it reaches 50, or 6 seconds.
        start("monitorDuration=12&nodeMonitor=2&pause=1&clickNum=2");
        LinearLayout nodes = page.findViewById(R.id.nodeContainer);
        assertEquals(3, nodes.getChildCount());
        assertEquals(android.view.View.GONE, page.findViewById(R.id.tv_count).getVisibility());
        scroll();
        seconds(2);
        assertEquals(0, progress());
        click();
        seconds(1);
        click();
        seconds(4);
        assertEquals(25, progress());
        assertEquals("9秒 点击2次广告，继续倒计时", tips());
        click();
        assertEquals("9秒 点击1次广告，继续倒计时", tips());
        seconds(1);
        click();
        seconds(2);
        assertEquals(25, progress());
        scroll();
        seconds(4);
        assertEquals(50, progress());
        assertEquals("正在统计，请稍后", tips());
        // The second node's first child takes the done background once the countdown has passed
        // that node.
        assertEquals(R.drawable.bg_node_done, shadowOf(((android.widget.FrameLayout) nodes.getChildAt(1)).getChildAt(0).getBackground()).getCreatedFromResId());
        seconds(1);
        assertTrue(tips(), tips().startsWith("点击广告后开始计时"));

        // While paused, the countdown stops at 50. The saved record keeps the 6 seconds still left
        // out of 12.
        controller.pause();
        seconds(3);
        assertEquals(50, progress());
        TaskProgressRecord saved = TaskProgressStore.load(page, TaskProgressStore.buildKeyFromContext(page, "1001", "P1"));
        assertEquals(6, saved.retainTime);
    }

    @Test
    public void progressIsRestoredOnlyForTheSameTaskDurationAndDayAndSkipsTheScrollGate() throws Exception {
        // A record of 10 seconds with 4 left is restored as a 4 second tip and 60 percent, 6 of
        // 10. It counts on to 80 after 2 seconds without any scroll.
        String key = TaskProgressStore.buildKeyFromContext(RuntimeEnvironment.getApplication(), "1001", "P1");
        TaskProgressRecord record = new TaskProgressRecord();
        record.monitorDuration = 10;
        record.retainTime = 4;
        TaskProgressStore.save(RuntimeEnvironment.getApplication(), key, record);

        start("monitorDuration=10");
        assertEquals("4秒后可获得15金币", tips());
        assertEquals(60, progress());
        seconds(2);
        assertEquals(80, progress());
        // The page is fully destroyed, so the next start builds a new activity that reads the
        // store again.
        controller.pause().stop().destroy();

        // A different duration ignores the saved record. After that, a record with the matching
        // duration but an old createDate is ignored as well.
        start("monitorDuration=12");
        assertEquals("12秒后可获得15金币", tips());

        record.createDate = "2000-01-01";
        record.monitorDuration = 12;
        TaskProgressStore.save(RuntimeEnvironment.getApplication(), key, record);
        start("monitorDuration=12");
        assertEquals("12秒后可获得15金币", tips());
    }

    @Test
    public void leavingTheStartDomainCountsOneAdClickPerDepartureAndReleasesAHeldClick() throws Exception {
        // With countdown=page the countdown holds at 50 after one click. Going to another domain
        // releases the hold, and after a scroll progress rises above 50.
        start("monitorDuration=6&clickNum=2&countdown=page");
        assertEquals("6秒后可获得15金币", tips());
        seconds(4);
        assertEquals("3秒 点击1次广告，继续倒计时", tips());
        click();
        seconds(2);
        assertEquals(50, progress());

        client().onPageStarted(webView, "https://ad.other.example/landing", null);
        client().shouldOverrideUrlLoading(webView, "https://ad.other.example/landing");
        client().onPageFinished(webView, "https://ad.other.example/landing");
        scroll();
        seconds(2);
        assertTrue(progress() > 50);
        // Returning to news.example and then opening second.example make a second departure. The
        // test waits for two adClk events, one of which reports jump level 1 and the ad page's
        // origin.
        client().onPageStarted(webView, "https://www.news.example/back", null);
        client().onPageStarted(webView, "https://second.example/", null);

        waitFor(() -> reported().stream().filter("adClk"::equals).count() == 2
                && platform.events.stream().anyMatch(e -> e.optJSONObject("bis").optInt("pageJumpLevel") == 1
                && "https://ad.other.example".equals(e.optJSONObject("bis").optString("page"))));
    }

    @Test
    public void stayTimeIsReportedOnlyWhileThePageIsShown() throws Exception {
        start("monitorDuration=30");
        seconds(1);
        // Pausing reports one duration event. Real sleeps and looper time then pass while paused,
        // so a stay timer on either clock would have a chance to fire.
        controller.pause();
        waitFor(() -> reported().contains("duration"));
        for (int i = 0; i < 3; i++) {
            Thread.sleep(20);
            seconds(3);
        }
        Thread.sleep(300);
        // Still one duration event, so nothing was reported while the page was hidden. After
        // resume, a second event must arrive.
        assertEquals(1, reported().stream().filter("duration"::equals).count());

        controller.resume();
        Thread.sleep(20);
        seconds(3);
        waitFor(() -> reported().stream().filter("duration"::equals).count() == 2);
    }

    @Test
    public void backWithoutHistoryAsksBeforeLeaving() throws Exception {
        start("monitorDuration=6");
        // With no WebView history, back opens a dialog. Continue closes it and keeps the page, and
        // leave finishes the page.
        page.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_continue).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(page.isFinishing());
        page.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_leave).performClick();
        assertTrue(page.isFinishing());
    }
}
