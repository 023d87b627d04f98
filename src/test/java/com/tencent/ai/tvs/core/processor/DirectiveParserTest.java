/*
 * Feeds hand-built OkHttp responses to DirectiveParser.parse and logs every callback as a
 * "kind:detail" string. Each test can then assert the exact order of callbacks as well as the
 * TVSResponse objects handed on. The cases are a multipart answer with audio between two
 * directives, a long-lived stream, and a cut-off JSON body.
 */
package com.tencent.ai.tvs.core.processor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.ai.tvs.core.data.TVSResponse;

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

/** A stream of the service: JSON parts become directives, other parts audio named by Content-ID. */
@RunWith(RobolectricTestRunner.class)
public class DirectiveParserTest {

    /**
     * Callback order, one string per call, such as "response:s1" or "close:s1:dialog".
     */
    private final List<String> events = new ArrayList<>();
    private final List<TVSResponse> dispatched = new ArrayList<>();
    private Utterance audio;
    /**
     * isLongLived reads this during parsing, so a test must set it before calling parse.
     */
    private boolean longLived;

    private final DirectiveParser.ParserCallback callback = new DirectiveParser.ParserCallback() {
        @Override public void onResponse(String streamId, TVSResponse response) { dispatched.add(response); events.add("response:" + streamId); }
        @Override public void onFinish() { events.add("finish"); }
        @Override public void onError(String streamId, String code, String msg) { events.add("error:" + streamId + ":" + code); }
        @Override public void onAudioData(Utterance utterance) { audio = utterance; events.add("audio:" + utterance.text); }
        @Override public void onParseFinished(String mark) { events.add("parsed:" + mark); }
        @Override public void onClose(String streamId, String code, String msg) { events.add("close:" + streamId + ":" + code); }
        @Override public boolean isLongLived() { return longLived; }
    };

    private static String directive(String name) {
        return "{\"directive\":{\"header\":{\"namespace\":\"TvsExternalMediaControl\",\"name\":\"" + name
                + "\",\"dialogRequestId\":\"d1\"},\"payload\":{}}}";
    }

    /**
     * The callbacks receive the request's dialog-id header "s1" as the stream id. The tag "dialog"
     * is what getId and the error and close codes show in the assertions.
     */
    private static Response response(String contentType, String body) {
        Request request = new Request.Builder().url("http://localhost/events").header("dialog-id", "s1").tag("dialog").build();
        return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(body, MediaType.get(contentType))).build();
    }

    @Test
    public void multipartBodyGivesDirectivesInOrderAndAudioByContentId() {
        // Three parts split by "--b": Play as JSON, four audio bytes with Content-ID <c1>, then
        // Stop as JSON, closed by "--b--".
        String body = "--b\r\nContent-Type: application/json\r\n\r\n" + directive("Play")
                + "\r\n--b\r\nContent-Type: application/octet-stream\r\nContent-ID: <c1>\r\n\r\nABCD"
                + "\r\n--b\r\nContent-Type: application/json\r\n\r\n" + directive("Stop") + "\r\n--b--\r\n";
        List<TVSResponse> result = new DirectiveParser(null, callback).parse(response("multipart/related; boundary=b", body), 3);

        assertEquals(2, result.size());
        assertEquals(result, dispatched);
        assertEquals("Play", dispatched.get(0).directive.getName());
        // Play opens the answer and Stop ends it, so each carries one of the two flags.
        assertTrue(dispatched.get(0).isFirst() && !dispatched.get(0).isLast());
        assertTrue(dispatched.get(1).isLast() && !dispatched.get(1).isFirst());
        assertEquals("dialog", dispatched.get(1).getId());
        // The angle brackets around the Content-ID are dropped, which gives the utterance text
        // "c1".
        assertArrayEquals("ABCD".getBytes(), audio.handler.chunks.peek());
        assertTrue(audio.handler.finished);
        // The expected order puts the audio event before both responses, although the audio part
        // sits between them in the body.
        assertEquals(java.util.Arrays.asList("audio:c1", "response:s1", "response:s1", "parsed:s1", "finish"), events);
    }

    @Test
    public void longLivedStreamHandsEachDirectiveOnAtOnceAndEndsWithAClose() {
        longLived = true;
        String body = "--b\r\nContent-Type: application/json\r\n\r\n" + directive("Play") + "\r\n--b--\r\n";
        new DirectiveParser(null, callback).parse(response("multipart/related; boundary=b", body), 5);
        // The only directive of a long-lived stream is marked first but not last. The stream then
        // ends with a close after finish.
        assertTrue(dispatched.get(0).isFirst() && !dispatched.get(0).isLast());
        assertEquals(java.util.Arrays.asList("response:s1", "parsed:s1", "finish", "close:s1:dialog"), events);
    }

    @Test
    public void brokenJsonEndsTheStreamWithAnError() {
        new DirectiveParser(null, callback).parse(response("application/json", "{\"directive\":"), 4);
        // The cut-off JSON yields only the error callback, with no parsed, finish or close event.
        assertEquals(java.util.Collections.singletonList("error:s1:dialog"), events);
    }
}
