/*
 * Checks two read paths against a local HTTP server that serves a 50,000-byte patterned body and
 * answers a Range header with 206 and the bytes from the requested offset. One test reads through
 * an HTTP connection at an offset and at the end of the body. The other lets a loader stream the
 * whole body into a temp file while a caching source reads the tail back from that same file. Each
 * test gets a fresh server from the @Before method, which @After stops again.
 */
package com.tencent.qqmusic.mediaplayer.upstream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.tencent.qqmusic.mediaplayer.network.DefaultHttpClient;
import com.tencent.qqmusic.mediaplayer.network.IMediaHTTPConnection;
import com.tencent.qqmusic.mediaplayer.sink.DataSink;
import com.tencent.qqmusic.mediaplayer.sink.FileDataSink;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DefaultLoaderTest {
    /**
     * Filled in serve(), with each byte derived from its index. Neighbouring bytes therefore
     * differ, and a slice read from the wrong place fails the array comparison.
     */
    private final byte[] body = new byte[50_000];
    private HttpServer server;
    private String url;

    @Before
    public void serve() throws Exception {
        for (int i = 0; i < body.length; i++) body[i] = (byte) (i * 7);
        // Port 0 lets the system pick a free port, which is read back when the URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/song", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            // Every non-digit is stripped, so a header such as bytes=40000- gives from = 40000.
            // With no header the whole body is sent, starting at 0.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            // The content length is whatever remains: from offset 40,000 that is 10,000 bytes.
            exchange.sendResponseHeaders(range == null ? 200 : 206, body.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body, from, body.length - from);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/song";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void readAtAnotherPositionReconnectsFromThere() throws Exception {
        IMediaHTTPConnection connection = new DefaultHttpClient().createConnection();
        connection.connect(new URL(url), null);
        byte[] buffer = new byte[10];
        assertEquals(10, connection.readAt(40_000, buffer, 0, 10));
        assertArrayEquals(Arrays.copyOfRange(body, 40_000, 40_010), buffer);
        // The size must be the whole 50,000 bytes, not the 10,000 left after offset 40,000.
        assertEquals(body.length, connection.getSize());
        // Reading at exactly the size is the end of the data and must give -1.
        assertEquals(-1, connection.readAt(body.length, buffer, 0, 10));
    }

    @Test
    public void cacheSourceReadsWhatTheLoaderStreamsIntoItsFile() throws Exception {
        File cache = File.createTempFile("stream", ".tmp");
        UriLoader uriLoader = new UriLoader() {
            @Override
            public void startLoading(long timeout, TimeUnit timeUnit, Callback callback) {
                callback.onUriLoaded(new StreamingRequest(Uri.parse(url), null));
            }

            @Override
            public boolean isLoading() {
                return false;
            }

            @Override
            public void cancelLoading() {
            }
        };
        // The loader factory pairs an HTTP source with a file sink on the same temp path that the
        // FileDataSource reads. The cache source therefore sees whatever the loader has written.
        CacheDataSource source = new CacheDataSource(new FileDataSource(cache.getPath()), l -> new DefaultLoader(null, uriLoader, l) {
            @Override
            protected IDataSource createDataSource(StreamingRequest request) {
                return new HttpDataSource(request.uri, request.headers, new DefaultHttpClient());
            }

            @Override
            protected DataSink createDataSink(StreamingRequest request) {
                return new FileDataSink(cache.getPath());
            }
        });
        source.open();
        // Robolectric holds main-looper tasks until they are idled, so anything open() posted
        // there runs only at this point.
        shadowOf(Looper.getMainLooper()).idle();
        // Blocks for up to 5 s until all 50,000 bytes are available.
        assertEquals(true, source.waitForBytes(body.length, 5000));
        byte[] buffer = new byte[1000];
        // These are the last 1,000 bytes, positions 49,000 to 49,999.
        int read = source.readAt(49_000, buffer, 0, 1000);
        assertEquals(1000, read);
        assertArrayEquals(Arrays.copyOfRange(body, 49_000, 50_000), buffer);
        source.close();
    }
}
