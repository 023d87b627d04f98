/*
 * Downloads a song file from the Backend test server through the DownloadService of
 * MusicApplication and checks what its callback reports. The server runs once for the whole class.
 * A helper waits on a latch for whichever of onResult or onError fires and returns its code and
 * HTTP status. A known song must end with code 0 and bytes equal to a direct fetch of the same
 * URL. An unknown one must end with 404 and leave no file.
 */
package com.tencent.blackkey.backend.frameworks.downloadservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.google.gson.JsonParser;
import com.tencent.qqmusicwatch.MusicApplication;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import com.tencent.qqmusicwatch.testing.Backend;

/** A song file goes from the backend stand-in through the app's download service (on the qzdownloader engine) to disk. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MusicApplication.class)
public class DownloadServiceBackendTest {
    @BeforeClass
    public static void startBackend() {
        Backend.INSTANCE.start();
    }

    @AfterClass
    public static void stopBackend() {
        Backend.INSTANCE.stop();
    }

    /**
     * The service is looked up from the running application on each call rather than built here.
     */
    private static DownloadService service() {
        return MusicApplication.Companion.get().getManager(DownloadService.class);
    }

    /** Returns {code, http} of the callback that ended the download; code 0 is success. */
    private static int[] download(String url, File file) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // MIN_VALUE marks "no callback yet", so a download that never reports cannot pass as code
        // 0.
        int[] out = {Integer.MIN_VALUE, 0};
        int index = service().startDownload(new DownloadRequest(url), file.getAbsolutePath(), new DownloadCallback() {
            @Override public void onResult(int code, int http, int detail, Bundle b) { out[0] = code; out[1] = http; done.countDown(); }
            @Override public void onError(int code, int http, int detail, Bundle b) { out[0] = code; out[1] = http; done.countDown(); }
            // Returns true on every progress report, and the bundle and byte counts are ignored.
            @Override public boolean onProgress(Bundle b, long total, long current) { return true; }
        });
        // A positive index shows the request was accepted.
        assertTrue(index > 0);
        assertTrue("download did not end", done.await(30, TimeUnit.SECONDS));
        return out;
    }

    @Test
    public void songFileFromTheBackendEndsOnDisk() throws Exception {
        // The song id is the mid of the first entry in stubs/backend/data.json, read relative to
        // the working directory.
        String mid = JsonParser.parseReader(new FileReader("stubs/backend/data.json")).getAsJsonObject()
                .getAsJsonArray("songs").get(0).getAsJsonObject().get("mid").getAsString();
        String url = Backend.base + "/audio/" + mid + ".wav";
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), mid + ".wav");
        int[] result = download(url, file);
        assertEquals(0, result[0]);
        assertEquals(200, result[1]);
        byte[] served;
        // The same URL is fetched directly, so the file is compared with what the server actually
        // serves.
        try (InputStream in = new URL(url).openStream()) {
            served = in.readAllBytes();
        }
        assertArrayEquals(served, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void unknownSongFailsWithTheHttpStatus() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "none.wav");
        int[] result = download(Backend.base + "/audio/no-such-song.wav", file);
        // fail reason 3 (a refused status) is reported as -14, ahead of the HTTP status branches
        assertEquals(-14, result[0]);
        assertEquals(404, result[1]);
        assertFalse(file.exists());
    }
}
