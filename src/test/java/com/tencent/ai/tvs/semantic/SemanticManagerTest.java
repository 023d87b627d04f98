/*
 * Drives SemanticManager.UniAccessCallback.parseResponse with hand-built responses and records the
 * six values it reports. A header retCode of 0 on HTTP 200 is reported as 0. A nonzero retCode or
 * a failing HTTP status is reported as -2. The request tag comes back without its "uniAccess_"
 * prefix.
 */
package com.tencent.ai.tvs.semantic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Looper;

import com.tencent.ai.tvs.semantic.message.MsgResponseHeader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SemanticManagerTest {

    /**
     * Each entry holds the callback arguments in order: msgType, operType, requestId, text,
     * header, blob.
     */
    private final List<Object[]> results = new ArrayList<>();

    private Response response(int code, String tag, String body) {
        Request request = new Request.Builder().url("http://localhost/uniAccess").tag(tag).build();
        return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(code).message("m")
                .body(ResponseBody.create(MediaType.get("application/json"), body)).build();
    }

    /**
     * All of the manager's collaborators are null and only its inner callback is used. An inner
     * class needs an outer instance, hence manager.new. The 7 passed to parseResponse comes back
     * as msgType.
     */
    private void parse(Response response) throws Exception {
        SemanticManager manager = new SemanticManager(null, null, null);
        manager.new UniAccessCallback((msgType, operType, requestId, text, header, blob) ->
                results.add(new Object[]{msgType, operType, requestId, text, header, blob})).parseResponse(response, 7);
        // Running the pending main-looper tasks lets any result posted there reach the list before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void uniAccessResultWithRetCodeZeroIsReportedOkWithStrippedTag() throws Exception {
        // jsonBlobInfo is a JSON string that itself holds JSON, and it is reported unescaped as
        // the blob.
        parse(response(200, "uniAccess_reqRecommendWord",
                "{\"header\":{\"retCode\":0},\"payload\":{\"jsonBlobInfo\":\"{\\\"words\\\":[\\\"play\\\"]}\"}}"));
        assertEquals(1, results.size());
        Object[] r = results.get(0);
        assertEquals(7, r[0]);
        assertEquals(0, r[1]);
        assertEquals("result ok", r[2]);
        assertEquals("reqRecommendWord", r[3]);
        assertNotNull(r[4]);
        assertEquals("{\"words\":[\"play\"]}", r[5]);
    }

    @Test
    public void serverRetCodeOrHttpErrorBecomesMinusTwo() throws Exception {
        parse(response(200, "uniAccess_voiceprint_enroll", "{\"header\":{\"retCode\":5},\"payload\":{}}"));
        // HTTP 500 with an empty body: the text names the status and no header is passed.
        parse(response(500, "uniAccess_x", ""));
        assertEquals(-2, results.get(0)[1]);
        assertEquals(5, ((MsgResponseHeader) results.get(0)[4]).retCode);
        assertEquals("voiceprint_enroll", results.get(0)[3]);
        assertEquals(-2, results.get(1)[1]);
        assertEquals("UniAccessResCallback server code : 500", results.get(1)[2]);
        assertNull(results.get(1)[4]);
    }
}
