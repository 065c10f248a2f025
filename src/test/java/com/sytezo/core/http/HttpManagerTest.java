/*
 * Drives HttpManager's task, config, report, device-id and signing calls against the inherited
 * platform, then checks both the answers and what the platform recorded. The call helper turns
 * each callback-based request into a blocking JSON result. lastParam finds the body the platform
 * received for a path, and event finds a reported action. Setup seeds the device ids in
 * preferences that the requests pick up. Teardown puts the static environment of both UrlConstant
 * classes back to prod, because the signing test changes it and those fields outlive a single
 * test.
 */
package com.sytezo.core.http;

import android.content.Context;

import com.jallerix.app.AppTestBase;
import com.sytezo.core.bean.CommonResponse;
import com.sytezo.core.constant.UrlConstant;
import com.sytezo.core.utils.CommonCallBack;
import com.sytezo.core.utils.PreferencesUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class HttpManagerTest extends AppTestBase {

    /**
     * Application context from Robolectric, shared by every request and by PreferencesUtils.
     */
    private Context context;

    /**
     * Later assertions rely on these exact values: c9 and u9 appear in the finished-task keys,
     * oaid9 in the device-id request, and imei9 as the cached fallback.
     */
    @Before
    public void user() {
        context = RuntimeEnvironment.getApplication();
        PreferencesUtils prefs = PreferencesUtils.getInstance(context);
        prefs.putString("MD_CID", "c9");
        prefs.putString("MD_CUID", "u9");
        prefs.putString("MD_IMEI", "imei9");
        prefs.putString("MD_OAID", "oaid9");
    }

    /**
     * Both env fields are static, so a test that switches them would leak into the following tests
     * without this reset.
     */
    @After
    public void prodEnv() {
        UrlConstant.env = "prod";
        com.jallerix.app.constant.UrlConstant.env = "prod";
    }

    /** Calls the request and waits for its answer: the body on success, "failure: …" otherwise. */
    private static JSONObject call(Consumer<CommonCallBack> request) throws Exception {
        // Stays null until one of the callbacks fires, which is what the wait below polls for.
        AtomicReference<String> answer = new AtomicReference<>();
        request.accept(new CommonCallBack() {
            @Override
            public void onSuccess(String result) {
                answer.set(result);
            }

            @Override
            public void onFailure(String msg) {
                // Wrapping the failure message as JSON lets callers test has("failure") on the
                // same JSONObject type that a success body produces.
                answer.set("{\"failure\":\"" + msg + "\"}");
            }
        });
        waitFor(() -> answer.get() != null);
        return new JSONObject(answer.get());
    }

    /**
     * Scans from the newest entry back, so with several requests to one path the last body wins;
     * each entry holds the path at index 0 and the JSON body at index 1. Throws AssertionError
     * when the path was never requested.
     */
    private JSONObject lastParam(String path) throws Exception {
        for (int i = platform.requests.size() - 1; i >= 0; i--) {
            if (platform.requests.get(i)[0].equals(path)) {
                return new JSONObject(platform.requests.get(i)[1]);
            }
        }
        throw new AssertionError("no request to " + path);
    }

    /**
     * Returns the first reported event whose base.action equals the given action and fails the
     * test when none matches.
     */
    private JSONObject event(String action) {
        return platform.events.stream().filter(e -> action.equals(e.optJSONObject("base").optString("action")))
                .findFirst().orElseThrow(AssertionError::new);
    }

    @Test
    public void taskCallsReachThePlatformAndGetItsAnswers() throws Exception {
        // The subtype passed in must come out as the first entry of filter.subtypes in the request
        // body, which is checked right after.
        JSONArray tasks = call(cb -> HttpManager.getTaskList(context, "5-2", cb)).getJSONObject("data").getJSONArray("tasks");
        assertEquals(2, tasks.length());
        assertEquals("5-2", lastParam("/api/v2/task/list").getJSONObject("filter").getJSONArray("subtypes").get(0));

        JSONObject detail = call(cb -> HttpManager.getTaskDetail(context, "1", "1002", cb));
        assertEquals("浏览商品20秒", detail.getJSONObject("data").getJSONObject("task").getString("title"));

        // The orderNo handed out by taskStart must come back in the newTaskFinish request body.
        String orderNo = call(cb -> HttpManager.taskStart(context, "1", "1001", cb)).getJSONObject("data").getString("orderNo");
        assertEquals(200, call(cb -> HttpManager.newTaskFinish(context, "1", orderNo, "1001", cb)).getInt("status"));
        assertEquals(orderNo, lastParam("/api/v2/task/finish").getString("orderNo"));
        assertEquals(200, call(cb -> HttpManager.taskFinish(context, "1", "", "1002", cb)).getInt("status"));
        // Finished tasks are recorded as cid|cuid|taskId from the ids seeded in setup, for example
        // c9|u9|1001.
        assertTrue(platform.finished.containsAll(Arrays.asList("c9|u9|1001", "c9|u9|1002")));
        // Once both tasks are finished, the same list query comes back empty.
        assertEquals(0, call(cb -> HttpManager.getTaskList(context, "5-2", cb)).getJSONObject("data").getJSONArray("tasks").length());

        // The platform does not know task 777, so detail, start and finish all answer with status
        // 404 through onSuccess; a failure body has no status field.
        assertEquals(404, call(cb -> HttpManager.getTaskDetail(context, "1", "777", cb)).getInt("status"));
        assertEquals(404, call(cb -> HttpManager.taskStart(context, "1", "777", cb)).getInt("status"));
        assertEquals(404, call(cb -> HttpManager.newTaskFinish(context, "1", "X", "777", cb)).getInt("status"));
    }

    @Test
    public void configCallsAndReportsReachThePlatform() throws Exception {
        // The versionCode of 1 comes from the platform's answer; the request itself must carry the
        // app's package name.
        assertEquals(1, call(cb -> HttpManager.checkAppUpdate(context, cb)).getJSONObject("data").getInt("versionCode"));
        assertEquals("com.jallerix.app", lastParam("/api/app/getVersion").getString("packageName"));
        assertEquals(1, call(cb -> HttpManager.getSwitch(context, cb)).getJSONObject("data").getInt("taskSwitch"));
        assertEquals("1", call(cb -> HttpManager.getAppTaskConfig(context, "a1", "ch1", "1", "cc1", cb))
                .getJSONObject("data").getString("taskConfigId"));
        // The config path ends in a slash, and lastParam matches paths exactly.
        assertEquals("cc1", lastParam("/api/h5/getAppTaskConfig/").getString("ccid"));

        // These report calls take no callback, so the test sends them all and then waits until the
        // platform has counted every one.
        HttpManager.setOpenStatus(context, "1001");
        HttpManager.ecpmCollect(context, 12.34567);
        HttpManager.dotBisNew(context, "{\"networkName\":\"net\",\"adPositionEcpm\":2.5}", "open", "1001", "", "p1", "O1", "Banner", "dialogCpt", "all", "");
        HttpManager.dotBisNew(context, "", "open", "1001", "", "p1", "O1", "Banner", "dialogCpt", "all", "");
        HttpManager.dotBisBatch(context, Arrays.asList(
                new HttpManager.DotBisItem("app", "tkShow", "1001", "5-2", "", "", "", "", "", "", "", "", "", "list", "all"),
                new HttpManager.DotBisItem("app", "tkClick", "1002", "5-2", "", "", "", "", "", "", "", "", "", "list", "all")));
        HttpManager.dotBisH5(context, new DotBisH5Params.Builder("duration", "bdjsIndex", "all", "all")
                .taskId(1001).stayDuration(3000).build());
        // Five events are expected: two open reports, the two batch items and the H5 duration
        // event, plus one ecpm value and one open status.
        waitFor(() -> platform.events.size() == 5 && platform.ecpms.size() == 1 && platform.opens.size() == 1);

        assertEquals("1001", platform.opens.get(0).getString("taskId"));
        // 12.34567 is sent rounded to four decimals, giving 12.3457.
        assertEquals("12.3457", platform.ecpms.get(0));
        List<JSONObject> opens = platform.events.stream()
                .filter(e -> "open".equals(e.optJSONObject("base").optString("action"))).collect(Collectors.toList());
        assertEquals(2, opens.size());
        // Of the two open events, only one carries firstDay true.
        assertEquals(1, opens.stream().filter(e -> e.optJSONObject("base").optBoolean("firstDay")).count());
        // The networkName net inside the first dotBisNew's JSON argument is reported as
        // bis.adPlatform.
        assertTrue(opens.stream().anyMatch(e -> "net".equals(e.optJSONObject("bis").optString("adPlatform"))));
        // tkClick's zone comes from the second-to-last DotBisItem argument.
        assertEquals("list", event("tkClick").getJSONObject("bis").getString("zone"));
        assertEquals(3000, event("duration").getJSONObject("bis").getInt("stayDuration"));
        // The H5 event also carries the seeded cid as promotion.sourceCid.
        assertEquals("c9", event("duration").getJSONObject("promotion").getString("sourceCid"));
    }

    @Test
    public void deviceIdIsStablePerDeviceAndCachedEvenWhenThePlatformFails() throws Exception {
        // The first lookup both answers with a deviceId and stores it under CACHES_DEVICEID; the
        // second lookup returns the same value.
        String first = call(cb -> HttpManager.getDotBisDeviceId(context, cb)).getJSONObject("data").getString("deviceId");
        assertEquals(first, PreferencesUtils.getInstance(context).getString(UrlConstant.CACHES_DEVICEID));
        assertEquals(first, call(cb -> HttpManager.getDotBisDeviceId(context, cb)).getJSONObject("data").getString("deviceId"));
        assertEquals("oaid9", lastParam("/api/tracking/getDeviceId").getString("oaid"));

        // With the platform stopped, the request ends in onFailure, and the cache then holds the
        // seeded IMEI in place of the earlier deviceId.
        platform.stop();
        assertTrue(call(cb -> HttpManager.getDotBisDeviceId(context, cb)).has("failure"));
        assertEquals("imei9", PreferencesUtils.getInstance(context).getString(UrlConstant.CACHES_DEVICEID));
    }

    /**
     * Lowercase hex MD5 of the text's bytes. Signum 1 keeps the BigInteger non-negative, and %032x
     * keeps leading zeros, so the result is always 32 characters.
     */
    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
        return String.format("%032x", new BigInteger(1, digest));
    }

    @Test
    public void bothCopiesSignTheSortedMergedKeysWithTheEnvironmentsKey() throws Exception {
        // Each row holds an environment name, the key the core copy must sign with and the key the
        // app copy must sign with; pre uses prod's keys in both copies.
        String[][] cases = {
                {"prod", "PROD_SECRET_KEY_PLACEHOLDER", "PROD_SECRET_KEY"},
                {"pre", "PROD_SECRET_KEY_PLACEHOLDER", "PROD_SECRET_KEY"},
                {"test", "TEST_SECRET_KEY_PLACEHOLDER", "TEST_SECRET_KEY"}};
        // String to sign: the keys of both objects merged, sorted by name and joined as key=value
        // with &. api appears as p, so the first object's value wins over the second object's api.
        String base = "a=x&api=p&b=2&caller=me&requestId=r&timestamp=7";
        for (String[] c : cases) {
            UrlConstant.env = c[0];
            com.jallerix.app.constant.UrlConstant.env = c[0];
            // The core copy keeps the first object unchanged under param, in its original key
            // order, while the top-level api comes from the second object.
            JSONObject core = HttpManager.getPostParams(new JSONObject("{\"b\":2,\"a\":\"x\",\"api\":\"p\"}"),
                    new JSONObject("{\"api\":\"ignored\",\"requestId\":\"r\",\"timestamp\":7,\"caller\":\"me\"}"));
            assertEquals(md5(base + "&secretKey=" + c[1]), core.getString("sign"));
            assertEquals("{\"b\":2,\"a\":\"x\",\"api\":\"p\"}", core.getJSONObject("param").toString());
            assertEquals("ignored", core.getString("api"));

            // The app copy signs the same merged string with its own environment key.
            JSONObject app = com.jallerix.app.http.HttpManager.getPostParams(new JSONObject("{\"b\":2,\"a\":\"x\",\"api\":\"p\"}"),
                    new JSONObject("{\"api\":\"ignored\",\"requestId\":\"r\",\"timestamp\":7,\"caller\":\"me\"}"));
            assertEquals(md5(base + "&secretKey=" + c[2]), app.getString("sign"));
            assertEquals("x", app.getJSONObject("param").getString("a"));
        }
    }

    /**
     * Target type for CommonResponse's typed data; the public fields receive title and amount by
     * name.
     */
    public static class Reward {
        public String title;
        public double amount;
    }

    @Test
    public void commonResponseReadsTypedDataAndMsg() {
        // msg is read through getMessage, and gold stays a string.
        CommonResponse<Reward> response = CommonResponse.fromJson(
                "{\"code\":\"0\",\"msg\":\"ok\",\"gold\":\"5\",\"data\":{\"title\":\"t\",\"amount\":1.5}}", Reward.class);
        assertEquals("0", response.getCode());
        assertEquals("ok", response.getMessage());
        assertEquals("5", response.getGold());
        assertEquals(1.5, response.getData().amount, 0);
        assertEquals("t", response.getData().title);

        // Serializing back keeps the key name msg.
        assertTrue(response.toJson(Reward.class).contains("\"msg\":\"ok\""));
        // A response without data yields null data, not an exception.
        assertNull(CommonResponse.fromJson("{\"code\":\"1\"}", Reward.class).getData());
    }
}
