package com.lorvatec.monitor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.lorvatec.monitor.data.EventRecorder;
import com.lorvatec.monitor.service.MonitorService;
import com.lorvatec.monitor.task.TaskRunner;
import com.lorvatec.monitor.util.SharedStore;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.BackendServer;
import standin.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class LorvatecMonitorAgentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final LorvatecMonitorAgent agent = LorvatecMonitorAgent.getInstance();
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        server.received.clear();
        Config.debug = false;
        agent.firstResumeTime = 0;
        agent.pauseTime = 0;
        agent.initLorvatec(app, "ab", "secret");
    }

    // 等工作线程上之前的任务做完, 再取收到的上传
    private List<String> uploads() {
        AtomicBoolean done = new AtomicBoolean();
        TaskRunner.getInstance().post(() -> done.set(true), true);
        TestBackend.waitFor(done::get);
        return server.received("POST / ");
    }

    private static Map<String, String> map(String key, String value) {
        return new HashMap<>(Map.of(key, value));
    }

    private Activity activity(String link) {
        return Robolectric.buildActivity(Activity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).get();
    }

    @Test
    public void initKeepsKeysPicksHostsByKeyAndStartsServiceOnce() {
        assertEquals(MonitorService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("secret", app.getSharedPreferences("LorvatecMonitor", 0).getString("secretKey", null));
        for (int i = 0; i < 20; i++) {
            Config.hosts[i] = "h" + i;
        }
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, MonitorService.class);
        shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setServices(List.of(running));
        agent.initLorvatec(app, "abc", "s");
        // 'a'+'b'+'c' = 294 -> 4
        assertEquals("https://h8:10001", Config.uploadUrl);
        assertEquals("https://h9:10001", Config.backupUploadUrl);
        assertEquals("abc", Config.appKey);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void initUploadsPendingRecordsOnlyAfterStoredInterval() {
        EventRecorder.getInstance(app).record(map("eventName", "buy"));
        SharedStore.saveUpload(app, System.currentTimeMillis(), 60000);
        agent.initLorvatec(app, "ab", "s");
        assertTrue(uploads().isEmpty());
        SharedStore.saveUpload(app, System.currentTimeMillis() - 60000, 60000);
        agent.initLorvatec(app, "ab", "s");
        List<String> up = uploads();
        assertEquals(1, up.size());
        assertTrue(up.get(0).contains("{\"eventName\":\"buy\"}"));
        assertEquals(0, SharedStore.getRecords(app, "events").length());
        assertTrue(SharedStore.getUploadTime(app) > System.currentTimeMillis() - 10000);
    }

    @Test
    public void pagesAndEventsOverOneSecondApartAreUploadedWithSession() throws Exception {
        agent.onResume();
        agent.pageInfo(app, map("p", "A"));
        agent.eventInfo(app, map("e", "A"));
        agent.pageInfo(app, map("p", "B"));
        agent.eventInfo(app, map("e", "B"));
        Thread.sleep(1100);
        agent.pageInfo(app, map("p", "C"));
        agent.eventInfo(app, map("e", "C"));
        agent.pauseTime = System.currentTimeMillis() - 30000;
        agent.onResume();
        String up = uploads().get(0);
        assertTrue(up, up.contains("\"p\":\"C\"") && up.contains("\"PET\"") && up.contains("{\"e\":\"C\"}"));
        assertFalse(up.contains("\"B\""));
        assertEquals(0, SharedStore.getRecords(app, "pages").length() + SharedStore.getRecords(app, "events").length());
    }

    @Test
    public void sessionGapBranches() {
        // 首次恢复: 上传之前进程保存的session
        SharedStore.saveSessionStartTime(app, 1000);
        SharedStore.saveSessionEndTime(app, 2000);
        agent.onResume();
        assertTrue(uploads().get(0).contains("\"start\":1000,\"end\":2000"));
        long first = agent.firstResumeTime;
        // 间隔内恢复: 取消暂停任务
        agent.onPause();
        agent.onResume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(1, uploads().size());
        assertEquals(0, SharedStore.getSessionStartTime(app));
        // 暂停超过间隔: 保存session
        agent.onPause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        uploads();
        assertEquals(first, SharedStore.getSessionStartTime(app));
        assertEquals(agent.pauseTime, SharedStore.getSessionEndTime(app));
        // 30秒后恢复: 上传结束的session, 开始新的session
        long end = agent.pauseTime -= 30000;
        agent.onResume();
        assertTrue(uploads().get(1).contains("\"start\":" + first + ",\"end\":" + end));
        assertTrue(agent.firstResumeTime > first);
        assertEquals(0, agent.pauseTime);
        assertEquals(0, SharedStore.getSessionStartTime(app));
        agent.onKillProcess();
        assertEquals(agent.firstResumeTime, SharedStore.getSessionStartTime(app));
    }

    @Test
    public void loadResourceInjectsScriptAndRecordsItsRequests() throws Exception {
        WebView view = new WebView(app);
        agent.onLoadResource(view, "http://site/EGJS.js");
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("javascript:!function"));
        agent.onLoadResource(view, "http://site/EGPageStart?pageName=Home_WEB");
        agent.onLoadResource(view, "http://site/EGPageEnd?pageName=Home_WEB");
        agent.onLoadResource(view, "http://site/EGEvent?eventName=buy&eventId=7&eventPro=x");
        agent.onLoadResource(view, "http://site/logo.png");
        JSONObject page = SharedStore.getRecords(app, "pages").getJSONObject(0);
        assertEquals("Home_WEB", page.get("pageName"));
        assertTrue(page.getLong("PST") > 0 && page.getLong("PET") >= page.getLong("PST"));
        JSONObject event = SharedStore.getRecords(app, "events").getJSONObject(0);
        assertEquals("buy 7 x", event.get("eventName") + " " + event.get("eventId") + " " + event.get("eventPro"));
        assertEquals(2, SharedStore.getRecords(app, "pages").length() + SharedStore.getRecords(app, "events").length());
    }

    @Test
    public void onCreateSavesOnlyH5sdkLinks() {
        SharedPreferences info = app.getSharedPreferences("WInfo", 0);
        agent.onCreate(activity("https://com.lorvatec.cn?EgId=9"));
        assertFalse(info.contains("HUID"));
        agent.onCreate(activity("h5sdk://com.lorvatec.cn?EgId=9"));
        assertEquals("9", info.getString("HUID", null));
        assertTrue(info.contains("WT"));
    }

    @Test
    public void debugModeSwitchesHostsAndLogAndUploadFallsBackToBackup() {
        agent.setDebugMode(true);
        assertEquals("https://apptest.stats.example:10001", Config.uploadUrl);
        agent.onCreate(activity("h5sdk://com.lorvatec.cn?EgId=9"));
        assertEquals(1, ShadowLog.getLogsForTag(Config.webLogTag).size());
        agent.setDebugMode(false);
        assertEquals("https://127.0.0.1:10001", Config.backupUploadUrl);
        agent.onCreate(activity("h5sdk://com.lorvatec.cn?EgId=9"));
        assertEquals(1, ShadowLog.getLogsForTag(Config.webLogTag).size());
        // 上传地址失败时改传备用地址
        Config.uploadUrl = "https://127.0.0.1:1";
        SharedStore.saveSessionStartTime(app, 1000);
        agent.onResume();
        assertEquals(1, uploads().size());
    }
}
