/*
 * Exercises QZDownloader against a loopback HttpServer started fresh for each test on a free port.
 * setUp fills a 20,000-byte body with a fixed pattern and serves it at /song.m4a. It answers 404
 * at /missing and a relative 302 to /song.m4a at /moved, and tearDown stops the server. The helper
 * run blocks on a latch until the listener's success or failure callback fires, and the tests
 * compare the saved file with the served bytes. Two tests use startDownload with a
 * DownloadServiceListener instead: one checks the stream path's finish code, the other that the
 * statistics presenter hears of a finished download once.
 */
package com.tencent.qqmusic.qzdownloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.tencent.qqmusic.module.common.connect.RequestMsg;

import com.sun.net.httpserver.HttpServer;
import com.tencent.qqmusic.qzdownloader.downloader.DownloadResult;
import com.tencent.qqmusic.qzdownloader.downloader.Downloader;
import com.tencent.qqmusicsdk.network.download.QZDownloadBizPresenter;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QZDownloaderTest {
    private HttpServer server;
    private String base;
    private final byte[] body = new byte[20000];

    @Before
    public void setUp() throws Exception {
        // Byte i is i * 7 cut to a byte; for example, i = 40 gives 280, stored as 24. The
        // repeating but position-dependent pattern makes shifted, dropped or duplicated bytes show
        // up in the comparison.
        for (int i = 0; i < body.length; i++) body[i] = (byte) (i * 7);
        // Port 0 lets the system pick a free port, and backlog 0 takes the system default. base is
        // therefore built from the bound address afterwards.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/song.m4a", ex -> {
            ex.getResponseHeaders().add("Content-Type", "audio/mp4");
            // Passing the body length sends a fixed Content-Length of 20,000 rather than a chunked
            // response.
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(body); }
        });
        // A length of -1 means no body is sent, and the exchange is closed at once.
        server.createContext("/missing", ex -> { ex.sendResponseHeaders(404, -1); ex.close(); });
        server.createContext("/moved", ex -> {
            // The Location is relative, so the downloader has to resolve it against the request
            // URL to reach the song.
            ex.getResponseHeaders().add("Location", "/song.m4a");
            ex.sendResponseHeaders(302, -1);
            ex.close();
        });
        server.start();
        base = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * succeeded and the one-element result array let the anonymous listener hand values back to
     * the caller. The AtomicReference carries the result across threads, since the callbacks may
     * fire on another thread.
     */
    private DownloadResult[] run(String url, File file, boolean[] succeeded) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<DownloadResult> out = new AtomicReference<>();
        int index = new QZDownloader(context).download(url, file.getAbsolutePath(), new Downloader.DownloadListener() {
            @Override public void onDownloadSucceed(String u, DownloadResult r) { succeeded[0] = true; out.set(r); done.countDown(); }
            @Override public void onDownloadFailed(String u, DownloadResult r) { out.set(r); done.countDown(); }
            @Override public void onDownloadProgress(String u, long total, long got, long speed) { }
        });
        // The test requires a non-negative index before waiting for a callback.
        assertTrue(index >= 0);
        // await returns false after 30 seconds without a callback, so a stuck download fails with
        // this message instead of blocking the suite.
        assertTrue("download did not end", done.await(30, TimeUnit.SECONDS));
        return new DownloadResult[]{out.get()};
    }

    @Test
    public void downloadWritesTheServedBytesToTheFile() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "song.m4a");
        boolean[] ok = {false};
        run(base + "/song.m4a", file, ok);
        assertTrue(ok[0]);
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void relativeRedirectIsFollowedToTheFile() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "moved.m4a");
        boolean[] ok = {false};
        run(base + "/moved", file, ok);
        assertTrue(ok[0]);
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void notFoundFailsWithTheHttpReason() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.bin");
        boolean[] ok = {false};
        DownloadResult result = run(base + "/missing", file, ok)[0];
        assertFalse(ok[0]);
        assertEquals(404, result.getStatus().httpStatus);
        // The failure must carry the HTTP 404 and fail reason 3, and no file may be left at the
        // target path.
        assertEquals(3, result.getStatus().getFailReason());
        assertFalse(file.exists());
    }

    @Test
    public void streamDownloadWritesIntoTheCacheFileAndReportsFinish() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "stream.m4a");
        // the stream task checks the free space of the file's directory
        ShadowStatFs.registerStats(file.getParentFile(), 1000, 1000, 1000);
        RequestMsg msg = new RequestMsg(base + "/song.m4a");
        msg.useCache = true;
        CountDownLatch done = new CountDownLatch(1);
        // MIN_VALUE marks that neither callback has stored a value yet.
        int[] state = {Integer.MIN_VALUE};
        new QZDownloader(RuntimeEnvironment.getApplication()).startDownload(msg, 3, file.getAbsolutePath(), new DownloadServiceListener() {
            @Override public boolean onDownloading(Bundle b, long current, long total) { return false; }
            // onFinish stores the code and onUnFinish the result. The assertion expects 200, the
            // status the server sends.
            @Override public void onFinish(int result, int code, int error, Bundle b) { state[0] = code; done.countDown(); }
            @Override public void onUnFinish(int result, int code, int error, Bundle b) { state[0] = result; done.countDown(); }
        });
        assertTrue(done.await(30, TimeUnit.SECONDS));
        assertEquals(200, state[0]);
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aFinishedDownloadIsReportedToTheStatisticsOnce() throws Exception {
        // The count of 2 means one report leaves the latch at 1. The one-second await then times
        // out, showing no second report arrived, while getCount of 1 shows the first one did.
        CountDownLatch reported = new CountDownLatch(2);
        QZDownloader downloader = new QZDownloader(RuntimeEnvironment.getApplication());
        downloader.setBizPresenter(new QZDownloadBizPresenter() {
            @Override public void onDownloadFinish(String threadId, DownloadResult result) { reported.countDown(); }
        });
        try {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "counted.m4a");
            CountDownLatch done = new CountDownLatch(1);
            downloader.startDownload(new RequestMsg(base + "/song.m4a"), 0, file.getAbsolutePath(), new DownloadServiceListener() {
                @Override public boolean onDownloading(Bundle b, long current, long total) { return false; }
                @Override public void onFinish(int result, int code, int error, Bundle b) { done.countDown(); }
                @Override public void onUnFinish(int result, int code, int error, Bundle b) { done.countDown(); }
            });
            assertTrue(done.await(30, TimeUnit.SECONDS));
            // Waits a full second after completion, giving a late duplicate report time to arrive
            // and count the latch down to zero.
            assertFalse("finish reported twice", reported.await(1, TimeUnit.SECONDS));
            assertEquals(1, reported.getCount());
        } finally {
            // Cleared in finally, so the presenter does not stay set on the downloader even when
            // an assertion fails.
            downloader.setBizPresenter(null);
        }
    }
}
