/*
 * Exercises several parts of the monitoring base library against a Robolectric application: the
 * sampling switch, the report cache and how it resends, the plugin safe-mode record, the check on
 * a perf upload's response, and the summary built from user info. Before each test, setUp fills
 * Global's application and database helper.
 */
package com.lordaren.fireeye.lib.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.lordaren.fireeye.lib.base.db.DBHelper;
import com.lordaren.fireeye.lib.base.plugin.IPlugin;
import com.lordaren.fireeye.lib.base.plugin.safemode.PluginSafeMode;
import com.lordaren.fireeye.lib.base.protocol.ProtocolHelper;
import com.lordaren.fireeye.lib.base.protocol.fireeye.PerfResponsePkg;
import com.lordaren.fireeye.lib.base.report.IReporter;
import com.lordaren.fireeye.lib.base.report.ReportData;
import com.lordaren.fireeye.lib.base.report.batch.ReportCacheImpl;
import com.lordaren.fireeye.lib.base.report.uv.UserInfoBean;
import com.lordaren.fireeye.lib.base.report.upload.PerfReportUpload;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FireEyeStoreTest {

    @Before
    public void setUp() {
        Global.application = RuntimeEnvironment.getApplication();
        Global.dbHelper = DBHelper.obtain(RuntimeEnvironment.getApplication());
    }

    @Test
    public void switchKeepsTheRolledResultUntilTheStoredMidnight() {
        IPlugin plugin = new CommCfgPlugin();
        List<PluginCommonSwitch.SwitchType> types = new ArrayList<>();
        // Records, in call order, which SwitchType each isEnableNow call reports.
        PluginCommonSwitch.ISwitchTypeCallback cb = types::add;

        // A ratio of 1.0 on the first call enables the switch and is reported as FIRST.
        assertTrue(PluginCommonSwitch.INSTANCE.isEnableNow(plugin, 1.0, cb, 1));
        // A ratio of 0 would never hit, but the first round's result is reused.
        assertTrue(PluginCommonSwitch.INSTANCE.isEnableNow(plugin, 0.0, cb, 1));
        assertEquals(PluginCommonSwitch.SwitchType.FIRST, types.get(0));
        assertEquals(PluginCommonSwitch.SwitchType.REUSE, types.get(1));
        // isLastEnable also reports the kept result.
        assertTrue(PluginCommonSwitch.INSTANCE.isLastEnable(plugin));
    }

    @Test
    public void cachedReportIsResentWithItsRowIdUntilTrimmed() throws Exception {
        // The cache gets a main-looper Handler, so its posted work runs only when the test idles
        // that looper below.
        ReportCacheImpl cache = new ReportCacheImpl(new Handler(Looper.getMainLooper()));
        List<ReportData> sent = new ArrayList<>();
        IReporter reporter = new IReporter() {
            // The fake reporter only records what it is given and returns the result of the list
            // add.
            public boolean report(ReportData data, ReportCallback callback) { return sent.add(data); }
            public boolean reportBatch(List<ReportData> data, ReportCallback callback) { return sent.addAll(data); }
        };
        cache.saveReport(new ReportData(new JSONObject().put("k", "v")));
        // Adding a reporter makes the cache send what it holds, so the saved report is sent once
        // with its params intact.
        cache.addReporter(reporter);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sent.size());
        assertEquals("v", sent.get(0).getParams().getString("k"));

        // The state carried by the sent report is passed to trimCache. Re-adding the reporter
        // afterwards sends nothing, which shows the trimmed entry is gone.
        cache.trimCache(sent.get(0).getState());
        sent.clear();
        cache.addReporter(reporter);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, sent.size());
    }

    @Test
    public void pluginIsInSafeModeOnlyAfterTwoUnfinishedStarts() {
        FireEye.init(new FireEye.Builder(RuntimeEnvironment.getApplication(), "id").build());
        long now = System.currentTimeMillis();
        // Both records are just before now. One unfinished start is not enough for safe mode and a
        // second one is. Removing one of the two records takes the plugin out of safe mode again.
        PluginSafeMode.INSTANCE.record("p", now - 2);
        assertFalse(PluginSafeMode.INSTANCE.isPluginInSafeMode("p"));
        PluginSafeMode.INSTANCE.record("p", now - 1);
        assertTrue(PluginSafeMode.INSTANCE.isPluginInSafeMode("p"));
        PluginSafeMode.INSTANCE.removeRecord("p", now - 1);
        assertFalse(PluginSafeMode.INSTANCE.isPluginInSafeMode("p"));
    }

    @Test
    public void perfUploadAnsweredWithTheFireEyeVersionHeaderIsAccepted() {
        List<String> outcomes = new ArrayList<>();
        IReporter.ReportCallback callback = new IReporter.ReportCallback() {
            public void onFinish() { }
            public void onProgress(int state) { outcomes.add("progress"); }
            public void onError(Integer code, String msg, int state, Throwable t) { outcomes.add("error " + msg); }
        };
        Map<String, String> headers = new HashMap<>();
        // The response carries the version header and a Status of 0. With an encoded empty
        // PerfResponsePkg as body and code 200, the callback sees only onProgress and no error.
        headers.put("FireEye-Version", "FireEye/1.0");
        headers.put("Status", "0");
        new PerfReportUpload(null, new ReportData(new JSONObject()), callback)
                .onResponse(headers, ProtocolHelper.encodeJceStruct(new PerfResponsePkg()), 200, null);
        assertEquals(List.of("progress"), outcomes);
    }

    @Test
    public void summaryCarriesTheProcessNameAndTheUserId() {
        UserInfoBean bean = new UserInfoBean();
        // For a bean of the user-id-changed type, the summary is expected to carry
        // Global.comInfo's process name and the bean's user id.
        bean.setReportType(UserInfoBean.TYPE_USER_ID_CHANGED);
        bean.setUserId("user");
        bean.setDeviceId("device");
        com.lordaren.fireeye.lib.base.protocol.fireeye.SummaryInfo info = ProtocolHelper.buildSummaryInfo(bean);
        assertEquals(Global.comInfo.getProcessName(), info.proceName);
        assertEquals("user", info.userId);
    }
}
