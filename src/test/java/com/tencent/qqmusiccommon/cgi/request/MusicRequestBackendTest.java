/*
 * Drives a module request end to end under Robolectric against a test backend that is started once
 * for the class. Before each test, the request framework's environment, thread pools, device info
 * and network checker are set. send() then posts one request and blocks on a latch until the
 * listener reports either a parsed response or an integer error code. The third test calls the
 * listener's onResult directly to check how a failed response without its own error code is
 * mapped.
 */
package com.tencent.qqmusiccommon.cgi.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.lordaren.cyclone.Cyclone;
import com.lordaren.cyclone.builder.CycloneEnvironment;
import com.lordaren.cyclone.builder.IDeviceInfo;
import com.tencent.qqmusic.module.common.network.NetworkStatusManager;
import com.tencent.qqmusic.module.common.thread.PriorityThreadPool;
import com.tencent.qqmusiccommon.cgi.response.ModuleResp;
import com.tencent.qqmusiccommon.cgi.response.listener.ModuleRespListener;
import com.tencent.qqmusicplayerprocess.network.CommonResponse;
import com.tencent.qqmusicplayerprocess.network.NetworkConfig;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import com.tencent.qqmusicwatch.testing.Backend;

/** A module request goes out through Cyclone and OkHttp to the backend stand-in and comes back parsed. */
@RunWith(RobolectricTestRunner.class)
public class MusicRequestBackendTest {

    /**
     * Started before any test and stopped after all of them, so both network tests share one
     * running backend.
     */
    @BeforeClass
    public static void startBackend() {
        Backend.INSTANCE.start();
    }

    @AfterClass
    public static void stopBackend() {
        Backend.INSTANCE.stop();
    }

    @Before
    public void setUpHost() {
        // The framework settings are static, so they are set again before every test; none of the
        // environment arguments are asserted on here.
        Cyclone.setCurrentEnvironment(new CycloneEnvironment(RuntimeEnvironment.getApplication(),
                11, 1, "1.0", "test", "watch-test", false, "main", "", 11, false));
        // Request work runs asynchronously on pools like these, so send() has to wait on a latch
        // for the listener.
        Cyclone.async.setRequestPool(new PriorityThreadPool("request", 2));
        Cyclone.async.setIoPool(new PriorityThreadPool("io", 2));
        Cyclone.async.setCallbackPool(new PriorityThreadPool("callback", 2));
        Cyclone.async.setBackgroundPool(new PriorityThreadPool("background", 2));
        Cyclone.config.deviceInfo = new IDeviceInfo() {
            public String getExtraId() { return ""; }
            public String getMcc() { return ""; }
            public String getUuid() { return "uuid"; }
            public String getMnc() { return ""; }
            public String getModel() { return "watch"; }
            public String getQ36() { return "q36"; }
            public String getImei() { return "imei"; }
            public String getAndroidId() { return "aid"; }
        };
        // Defaults to connected. The no-network test overrides this to false, and this line puts
        // it back before the next test.
        NetworkStatusManager.getInstance().setNetworkChecker(() -> true);
    }

    /** Sends one track-info module request and waits for its listener; returns the answer or the error code. */
    private static Object send(ModuleRequestItem item) throws InterruptedException {
        // A count of one suffices because one request yields one outcome; either onSuccess or
        // onErrorCode releases the wait.
        CountDownLatch done = new CountDownLatch(1);
        // Holds a ModuleResp on success or a boxed Integer error code, so callers tell the
        // outcomes apart by type.
        AtomicReference<Object> result = new AtomicReference<>();
        ModuleRequestArgs.newInstance().addItem(item).buildArgs().sendRequest(new ModuleRespListener() {
            @Override
            public void onSuccess(ModuleResp moduleResp) {
                result.set(moduleResp);
                done.countDown();
            }

            @Override
            public void onErrorCode(int errCode) {
                result.set(errCode);
                done.countDown();
            }
        });
        // The twenty-second timeout turns a hung request into a test failure instead of blocking
        // the run.
        assertTrue("no answer in time", done.await(20, TimeUnit.SECONDS));
        return result.get();
    }

    @Test
    public void moduleRequestIsAnsweredAndParsed() throws Exception {
        // The item's key is used below to pick this item's part out of the combined response.
        ModuleRequestItem item = ModuleRequestItem.of("music.trackInfo.UniformRuleCtrl", "GetTrackInfo")
                .setParamRequest(new JsonRequest().putIntList("ids", Collections.singletonList(1001)));
        Object answer = send(item);
        // On failure, the message shows the error code that came back in place of a response.
        assertTrue("error " + answer, answer instanceof ModuleResp);
        ModuleResp.ModuleItemResp itemResp = ((ModuleResp) answer).getItems().get(item.getKey());
        assertNotNull(itemResp);
        // The item must report code 0, and its data is a Gson JsonObject holding the backend's
        // answer.
        assertEquals(0, itemResp.code);
        JsonObject data = (JsonObject) itemResp.data;
        assertEquals("Morning Glass",
                data.getAsJsonArray("tracks").get(0).getAsJsonObject().get("name").getAsString());
    }

    @Test
    public void noNetworkEndsWithNetworkBrokenBeforeSending() throws Exception {
        // With the checker reporting no network, the error ERROR_NETWORK_BROKEN must reach
        // onErrorCode.
        NetworkStatusManager.getInstance().setNetworkChecker(() -> false);
        Object answer = send(ModuleRequestItem.of("music.trackInfo.UniformRuleCtrl", "GetTrackInfo"));
        assertEquals(NetworkConfig.ERROR_NETWORK_BROKEN, answer);
    }

    @Test
    public void failedStatusWithoutErrorCodeIsReportedAsThatStatus() throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        new ModuleRespListener() {
            @Override
            public void onSuccess(ModuleResp moduleResp) {
                result.set(moduleResp);
            }

            @Override
            public void onErrorCode(int errCode) {
                result.set(errCode);
            }
        }.onResult(new CommonResponse(1, -1, null));
        assertEquals(-1, result.get());
    }
}
