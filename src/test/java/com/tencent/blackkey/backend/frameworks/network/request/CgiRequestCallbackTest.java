/*
 * Checks how CgiRequestCallback.onResult turns a CommonResponse into onSuccess or onError for a
 * ModuleRespGson body. A body with code 0 on HTTP 200 and error code 0 succeeds. A nonzero body
 * code fails with the parsed data. Each of the other failures shown passes null data.
 */
package com.tencent.blackkey.backend.frameworks.network.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.tencent.qqmusicwatch.network.request.module.response.gson.ModuleRespGson;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CgiRequestCallbackTest {

    /**
     * Keeps the last success and error arguments and counts onError calls, so a test can see how
     * many inputs failed.
     */
    private static final class Recorder extends CgiRequestCallback<ModuleRespGson> {
        ModuleRespGson success;
        CommonResponse errorBase;
        ModuleRespGson errorData;
        int errors;

        Recorder() {
            super(ModuleRespGson.class);
        }

        @Override
        public void onSuccess(ModuleRespGson data) {
            success = data;
        }

        @Override
        public void onError(CommonResponse base, ModuleRespGson data) {
            errors++;
            errorBase = base;
            errorData = data;
        }
    }

    private static CommonResponse response(int status, int errorCode, String body) {
        // The body becomes the UTF-8 bytes of the given text, and a null body stays null.
        CommonResponse response = new CommonResponse(1, status, errorCode, null, null);
        response.body = body == null ? null : body.getBytes(StandardCharsets.UTF_8);
        return response;
    }

    @Test
    public void parsedBodyWithCodeZeroSucceeds() {
        Recorder recorder = new Recorder();
        // The body's "ts" field lands in timestamp.
        recorder.onResult(response(200, 0, "{\"code\":0,\"ts\":\"123\"}"));
        assertEquals(0, recorder.errors);
        assertEquals("123", recorder.success.timestamp);
    }

    @Test
    public void nonZeroCodeFailsWithTheParsedBody() {
        Recorder recorder = new Recorder();
        CommonResponse response = response(200, 0, "{\"code\":104}");
        recorder.onResult(response);
        assertNull(recorder.success);
        // The error carries the same response object that was passed in.
        assertSame(response, recorder.errorBase);
        assertEquals(104, recorder.errorData.code);
    }

    @Test
    public void failedTransportOrBadBodyFailsWithoutData() {
        Recorder recorder = new Recorder();
        // Four failures: HTTP 500, a nonzero transport error code, text that is not JSON, and a
        // null response. Each calls onError with no data.
        recorder.onResult(response(500, 0, "{\"code\":0}"));
        recorder.onResult(response(200, 1100005, "{\"code\":0}"));
        recorder.onResult(response(200, 0, "not json"));
        recorder.onResult(null);
        assertEquals(4, recorder.errors);
        assertNull(recorder.errorData);
        assertNull(recorder.success);
    }
}
