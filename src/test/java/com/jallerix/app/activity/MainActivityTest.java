/*
 * Drives MainActivity end to end under Robolectric against PlatformStub. Each test launches with a
 * LINK deep link and waits for the launch to settle on a Toast or the update dialog. It then
 * checks preferences, views, started intents and what PlatformStub recorded. Taps go through
 * AppTestBase.tap so the fast-click guard never swallows them. Started activities are read from
 * Robolectric's queue rather than actually opened, so a test replays an intent itself when it
 * needs the next page.
 */
package com.jallerix.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;
import com.jallerix.app.AppTestBase;
import com.jallerix.app.R;
import com.jallerix.app.bean.NetBean;
import com.jallerix.app.fragment.Main2Fragment;
import com.sytezo.core.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * AppTestBase gives every test a new PlatformStub and reset singletons, so the tests do not depend
 * on their order.
 */
public class MainActivityTest extends AppTestBase {

    /**
     * Carries every field the launch reads. taskIdStr=1001 is the task PlatformStub knows, and c1,
     * u1 and 1001 come back in its finished record as c1|u1|1001.
     */
    static final String LINK = "mdscheme://open?cid=c1&cuid=u1&imei=imei1&oaid=oaid1&appId=a1&channel=ch1"
            + "&taskId=1001&taskIdStr=1001&entry=1&orderNo=P1&timeStamp=1&ccid=cc1&env=prod";

    /**
     * setup runs the activity through create, start, resume and visible, so the launch requests
     * are already under way when this returns.
     */
    private static ActivityController<MainActivity> open(String link) {
        return Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
    }

    private ActivityController<MainActivity> launch(String link) throws Exception {
        ActivityController<MainActivity> controller = open(link);
        // A Toast marks the end of a normal launch, whether it succeeded or ended in the network
        // error.
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        return controller;
    }

    private MainActivity launch() throws Exception {
        return launch(LINK).get();
    }

    /**
     * Removes the intent it returns, so two calls in a row see two different starts; it is null
     * when nothing was started.
     */
    private static Intent nextStarted(MainActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Expects the link's values stored under MD_ keys, both tabs and the search box on screen, an
     * open report carrying taskId and cid, a finished record, and the success Toast.
     */
    @Test
    public void deepLinkSavesParamsReportsOpenAndFinishesTheTask() throws Exception {
        MainActivity activity = launch();
        assertEquals("完成任务,可返回领奖", ShadowToast.getTextOfLatestToast());
        PreferencesUtils prefs = PreferencesUtils.getInstance(activity);
        assertEquals("c1", prefs.getString("MD_CID"));
        assertEquals("u1", prefs.getString("MD_CUID"));
        assertEquals("oaid1", prefs.getString("MD_OAID"));
        assertEquals("P1", prefs.getString("MD_ORDERNO"));
        assertEquals(2, ((TabLayout) activity.findViewById(R.id.sliding_tabs)).getTabCount());
        assertTrue(activity.findViewById(R.id.et_content).isShown());
        // opens keeps the reported open calls in order, so index 0 belongs to this launch.
        assertEquals("1001", platform.opens.get(0).getString("taskId"));
        assertEquals("c1", platform.opens.get(0).getString("cid"));
        assertTrue(platform.finished.contains("c1|u1|1001"));
    }

    /**
     * PlatformStub does not know taskIdStr 9999, so the launch must end on the network error Toast
     * with nothing recorded as finished.
     */
    @Test
    public void aTaskThePlatformDoesNotKnowEndsInTheNetworkErrorToast() throws Exception {
        launch(LINK.replace("taskIdStr=1001", "taskIdStr=9999"));
        assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertTrue(platform.finished.isEmpty());
    }

    /**
     * Makes PlatformStub offer versionCode 2 with the given updateType, so the launch stops at the
     * update dialog instead of a Toast. The dialog's text must be the changelog.
     */
    private Dialog launchIntoUpdate(int updateType) throws Exception {
        platform.versions.get("com.jallerix.app").put("updateType", updateType).put("versionCode", 2)
                .put("changelog", "修复若干问题");
        open(LINK);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("修复若干问题", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        return dialog;
    }

    /**
     * updateType 3 hides cancel. A tap on download fetches stubs/update.apk into the app's
     * Downloads files dir, labels the progress view with the install text, and starts an APK VIEW
     * intent through the TTFileProvider authority, all without a Toast.
     */
    @Test
    public void forcedUpdateHidesCancelAndDownloadsToTheInstallIntent() throws Exception {
        Dialog dialog = launchIntoUpdate(3);
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_cancel).getVisibility());
        TextView progress = dialog.findViewById(R.id.mdtec_tv_progress);
        tap(dialog.findViewById(R.id.fl_download));
        // The install intent is started on the application rather than the activity, so the
        // application's queue is the one polled.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals("安装", progress.getText().toString());
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.jallerix.app.TTFileProvider", install.getData().getAuthority());
        File apk = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "速启浏览器.apk");
        // Matching the length of stubs/update.apk shows that the whole file was written.
        assertEquals(new File("stubs/update.apk").length(), apk.length());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /**
     * updateType 2 shows cancel. Tapping it closes the dialog, and the launch then carries on to
     * the usual success Toast.
     */
    @Test
    public void cancellingAnOptionalUpdateGoesOnWithTheNormalStart() throws Exception {
        Dialog dialog = launchIntoUpdate(2);
        tap(dialog.findViewById(R.id.tv_cancel));
        assertFalse(dialog.isShowing());
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("完成任务,可返回领奖", ShadowToast.getTextOfLatestToast());
    }

    /**
     * updateType 1 brings no dialog, even though versionCode 5 is newer.
     */
    @Test
    public void onlyUpdateType2Or3WithANewerVersionIsOffered() throws Exception {
        platform.versions.get("com.jallerix.app").put("updateType", 1).put("versionCode", 5);
        launch();
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * While the update check is unanswered, back must not finish the activity and a TASK intent
     * must not disturb the launch, which still ends on the success Toast.
     */
    @Test
    public void backAndATaskIntentWhileTheUpdateCheckIsPendingAreIgnored() throws Exception {
        ActivityController<MainActivity> controller;
        synchronized (platform) { // the stand-in answers nothing while this is held
            controller = open(LINK);
            controller.get().onBackPressed();
            // newIntent delivers onNewIntent to the running activity, as a second launch with the
            // TASK extra would.
            controller.newIntent(new Intent(controller.get(), MainActivity.class).putExtra("TASK", true));
        }
        assertFalse(controller.get().isFinishing());
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("完成任务,可返回领奖", ShadowToast.getTextOfLatestToast());
    }

    /**
     * With no web history, back opens a quit dialog. tv_ok closes only the dialog, tv_cancel
     * finishes the activity, and the same dialog shows again on the next back.
     */
    @Test
    public void backAsksToQuitAndOnlyItsCancelButtonFinishes() throws Exception {
        MainActivity activity = launch();
        Main2Fragment page = (Main2Fragment) activity.getSupportFragmentManager().getFragments().get(0);
        // Confirms that the first page has no history, so back reaches the quit dialog rather than
        // web navigation.
        assertFalse(page.webCanGoBack());
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        tap(dialog.findViewById(R.id.tv_ok));
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(dialog.isShowing());
        tap(dialog.findViewById(R.id.tv_cancel));
        assertTrue(activity.isFinishing());
    }

    /**
     * The centre button, a left swipe and a TASK intent must each select page 1 and switch the
     * centre icon to wifi_selected; setting page 0 must switch it back to wifi_unselected.
     */
    @Test
    public void centreButtonSwipesAndTaskIntentSelectTheCentrePage() throws Exception {
        ActivityController<MainActivity> controller = launch(LINK);
        MainActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        TextView center = activity.findViewById(R.id.tv_center);

        tap(center);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.drawable.wifi_selected, shadowOf(center.getCompoundDrawables()[1]).getCreatedFromResId());

        pager.setCurrentItem(0);
        assertEquals(R.drawable.wifi_unselected, shadowOf(center.getCompoundDrawables()[1]).getCreatedFromResId());

        // A swipe to the left that starts on a hot-list line turns the page.
        View line = ((RecyclerView) activity.findViewById(R.id.recycle_view)).getChildAt(0);
        int[] at = new int[2];
        line.getLocationInWindow(at);
        // Starts at 90% of the row's width and half its height, in window coordinates, because the
        // events go to the decor view.
        float x = at[0] + line.getWidth() * 0.9f, y = at[1] + line.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 7% each, 10 ms apart: for a 1000 px row that is 70 px per step and 700 px
        // in all. The UP then lands on that same spot at 110 ms.
        for (int i = 1; i <= 10; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * line.getWidth() * 0.07f, y, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x - line.getWidth() * 0.7f, y, 0));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.drawable.wifi_selected, shadowOf(center.getCompoundDrawables()[1]).getCreatedFromResId());

        pager.setCurrentItem(0);
        pauseBeforeNextTap();
        controller.newIntent(new Intent(activity, MainActivity.class).putExtra("TASK", true));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.drawable.wifi_selected, shadowOf(center.getCompoundDrawables()[1]).getCreatedFromResId());
    }

    /**
     * An empty box gives a Toast and starts nothing. With text, WebViewActivity gets it as word,
     * not url, so that page builds the search URL itself.
     */
    @Test
    public void searchNeedsAWordAndOpensTheBrowserWithIt() throws Exception {
        MainActivity activity = launch();
        tap(activity.findViewById(R.id.tv_search));
        assertEquals("请输入点内容吧", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(activity));

        ((EditText) activity.findViewById(R.id.et_content)).setText("天气");
        tap(activity.findViewById(R.id.tv_search));
        Intent intent = nextStarted(activity);
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("天气", intent.getStringExtra("word"));
    }

    /**
     * The two engine buttons and the first hot word each start WebViewActivity with a fixed url.
     * The hot list holds 8 rows, and its first row opens the same url as the first hot word.
     */
    @Test
    public void enginesHotWordsAndHotListOpenTheirUrls() throws Exception {
        MainActivity activity = launch();
        tap(activity.findViewById(R.id.tv_google));
        assertEquals("https://cn.bing.com/", nextStarted(activity).getStringExtra("url"));
        tap(activity.findViewById(R.id.tv_baidu));
        assertEquals("https://m.so.com/?src=home&srcg=cs_huawei_4", nextStarted(activity).getStringExtra("url"));
        tap(activity.findViewById(R.id.tv_hot1));
        String hot1 = nextStarted(activity).getStringExtra("url");
        assertTrue(hot1, hot1.startsWith("https://m.so.com/s?q=%E9%9F%A9%E5%9B%BD"));

        RecyclerView list = activity.findViewById(R.id.recycle_view);
        // Counted through the adapter, because only rows that are laid out exist as children.
        assertEquals(8, list.getAdapter().getItemCount());
        tap(list.getChildAt(0));
        assertEquals(hot1, nextStarted(activity).getStringExtra("url"));
    }

    /**
     * The grid starts with three cells: the first opens its site and the third opens the add
     * dialog. Saving needs both a title and a URL, stores the site under SP_BOOKMARK_NEW and makes
     * it the first cell, and the site is still there after a new launch.
     */
    @Test
    public void siteGridOpensSitesAndAddsCheckedOnesThatLastARestart() throws Exception {
        MainActivity activity = launch();
        GridView grid = activity.findViewById(R.id.my_gride_view);
        assertEquals(3, grid.getCount());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("https://www.vmall.com/index.html?cid=128688", nextStarted(activity).getStringExtra("url"));

        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        EditText title = dialog.findViewById(R.id.et_net_title);
        EditText url = dialog.findViewById(R.id.et_net_url);
        url.setText("https://a.example/");
        tap(dialog.findViewById(R.id.tv_ok));
        // The title is checked before the URL, so with only a URL filled in, the title Toast
        // appears.
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        title.setText("站点A");
        url.setText("");
        tap(dialog.findViewById(R.id.tv_ok));
        assertEquals("请输入网址", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        url.setText("https://a.example/");
        tap(dialog.findViewById(R.id.tv_ok));
        assertFalse(dialog.isShowing());
        ArrayList<NetBean> saved = PreferencesUtils.getInstance(activity).getData("SP_BOOKMARK_NEW",
                new TypeToken<ArrayList<NetBean>>() {
                }.getType());
        assertEquals(1, saved.size());
        assertEquals("站点A", saved.get(0).title);
        // Once a site is saved, the grid goes from three cells to two, with the saved site first.
        assertEquals(2, grid.getCount());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("https://a.example/", nextStarted(activity).getStringExtra("url"));

        // A new launch in the same test reads the grid back from preferences, which shows the
        // entry was stored.
        GridView restarted = launch().findViewById(R.id.my_gride_view);
        assertEquals(2, restarted.getCount());
        assertEquals("站点A", ((NetBean) restarted.getAdapter().getItem(0)).title);
    }

    /**
     * Stores two entries under SP_HISTORY by hand. The bookmark button must ask for SP_BOOKMARK,
     * the history button must start BookmarkActivity, that page must list the entries in stored
     * order and open a row's url, and a key with nothing stored must give an empty list.
     */
    @Test
    public void historyAndBookmarkButtonsListWhatIsSavedUnderTheirKeys() throws Exception {
        MainActivity activity = launch();
        ArrayList<NetBean> history = new ArrayList<>();
        history.add(new NetBean("页面一", "https://one.example/"));
        history.add(new NetBean("页面二", "https://two.example/"));
        PreferencesUtils.getInstance(activity).putData("SP_HISTORY", history);

        tap(activity.findViewById(R.id.tv_bookmark));
        // The bookmark list uses SP_BOOKMARK, a separate key from SP_BOOKMARK_NEW, which holds the
        // site grid's entries.
        assertEquals("SP_BOOKMARK", nextStarted(activity).getStringExtra("pageType"));
        tap(activity.findViewById(R.id.tv_history));
        Intent intent = nextStarted(activity);
        assertEquals(BookmarkActivity.class.getName(), intent.getComponent().getClassName());

        // The recorded intent is replayed into a new BookmarkActivity, because Robolectric only
        // records starts.
        BookmarkActivity page = Robolectric.buildActivity(BookmarkActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.recycle_view);
        assertEquals(2, list.getAdapter().getItemCount());
        // Stored order is kept, so the second entry is row 1.
        assertEquals("页面二", ((TextView) list.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
        tap(list.getChildAt(1));
        assertEquals("https://two.example/", shadowOf(page).getNextStartedActivity().getStringExtra("url"));

        BookmarkActivity bookmarks = Robolectric.buildActivity(BookmarkActivity.class,
                new Intent().putExtra("pageType", "SP_BOOKMARK")).setup().get();
        // Nothing stored under SP_BOOKMARK gives an empty list, through BookmarkActivity's null
        // check.
        assertEquals(0, ((RecyclerView) bookmarks.findViewById(R.id.recycle_view)).getAdapter().getItemCount());
    }
}
