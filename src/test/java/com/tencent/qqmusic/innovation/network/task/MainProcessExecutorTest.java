package com.tencent.qqmusic.innovation.network.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.tencent.qqmusic.innovation.network.CgiRetryStrategy;
import com.tencent.qqmusic.innovation.network.callback.ResponseCallback;
import com.tencent.qqmusic.innovation.network.model.CgiResult;
import com.tencent.qqmusic.innovation.network.model.ResponseData;
import com.tencent.qqmusic.innovation.network.request.CgiRequest;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MainProcessExecutorTest {
    private HttpServer server;
    private int port;

    /** Answers 500 to requests addressed to 127.0.0.1 and echoes the path with 200 to 127.0.0.2. */
    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("0.0.0.0", 0), 0);
        server.createContext("/", exchange -> {
            boolean good = exchange.getRequestHeaders().getFirst("Host").startsWith("127.0.0.2");
            byte[] body = exchange.getRequestURI().getPath().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(good ? 200 : 500, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The chosen port is known only after start, and it goes into each request URL.
        port = server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    static final class Body extends ResponseData {
        final String text;

        Body(String text) {
            this.text = text;
        }
    }

    static final class Request extends CgiRequest {
        Request(String url, boolean retryHosts) {
            mUrl = url;
            if (retryHosts) {
                retryStrategy = new CgiRetryStrategy(Arrays.asList("127.0.0.1", "127.0.0.2"), new HashMap<>());
            } else {
                // With no retry, the first 500 is expected to reach onError as it is.
                retry = false;
            }
        }

        @Override
        public ResponseData getDataObject(byte[] data) {
            // Turns the raw body into Body so the test can read back the echoed path.
            return new Body(new String(data, StandardCharsets.UTF_8));
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * Keeps whatever the executor delivers; a null result together with a zero code means nothing
     * has arrived yet, which is what send waits on.
     */
    static final class Answer extends ResponseCallback.Callback {
        int errorCode;
        CgiResult result;

        @Override
        public void onSuccess(CgiResult result) {
            this.result = result;
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            this.errorCode = errorCode;
        }
    }

    /** Sends on the pool and runs the main looper until the answer has been delivered there. */
    private static Answer send(Request request) throws InterruptedException {
        Answer answer = new Answer();
        MainProcessExecutor.execute(request, answer);
        // At most 250 rounds of a 20 ms sleep and a main-looper idle, about 5 s in all; idling
        // runs the callbacks the executor posts to the main looper, so they land on this thread.
        for (int i = 0; i < 250 && answer.result == null && answer.errorCode == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer;
    }

    @Test
    public void failedHostMovesToTheNextRetryHost() throws Exception {
        Answer answer = send(new Request("http://127.0.0.1:" + port + "/song", true));
        assertEquals(200, answer.result.code);
        assertEquals("/song", ((Body) answer.result.getResponseData()).text);
    }

    @Test
    public void failureWithoutRetryHostsReportsTheStatus() throws Exception {
        Answer answer = send(new Request("http://127.0.0.1:" + port + "/song", false));
        assertNull(answer.result);
        // The HTTP status itself is expected as the error code.
        assertEquals(500, answer.errorCode);
    }
}
