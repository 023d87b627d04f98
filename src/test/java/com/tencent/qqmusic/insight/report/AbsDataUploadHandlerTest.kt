/*
 * Tests the upload handler through a subclass that keeps its data file in a per-test cache
 * directory, with a stubbed SDKInsight component that counts posts. In Kotlin the base constructor
 * finishes before the subclass's properties are set. processName's 300 ms sleep stretches the time
 * in which config still reads an unassigned statConfig, and the first test expects a post to
 * happen anyway. The other tests check that an uploaded row is not posted twice, and that a row
 * appended while a post is pending survives the periodic clear.
 */
package com.tencent.qqmusic.insight.report

import com.tencent.qqmusic.insight.SDKInsight
import com.tencent.qqmusic.insight.component.DefaultInsightComponentIntfImpl
import com.tencent.qqmusic.insight.component.IInsightComponentInterface
import com.tencent.qqmusic.qplayer.report.MusicDataUploadConfig
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AbsDataUploadHandlerTest {

    /** Built like DefaultMusicDataReportHandler: a slow field (the process name) before the config field. */
    private class Handler(private val dir: String) : AbsDataUploadHandler() {
        private val processName = "test".also { Thread.sleep(300) }
        private var statConfig: IStatisticsManagerConfig = object : MusicDataUploadConfig() {
            var reads = 0 // one short interval, then the loop waits for good
            // Post-increment: the first read sees 0 and gets 200 ms, and every later read gets
            // Long.MAX_VALUE.
            override fun getMaxIntervalMillis() = if (reads++ == 0) 200L else Long.MAX_VALUE
        }
        /**
         * A getter, so each read of config returns statConfig as it stands at that moment, even
         * before the property is assigned.
         */
        override val config get() = statConfig
        override val DATA_FILE_NAME get() = "${processName}_data_file"
        override val DATA_FILE_NAME_TMP get() = "${DATA_FILE_NAME}_tmp"
        override val mStoragePath: String? get() = dir
        override fun commonParams() = emptyMap<String, String>()
    }

    /**
     * Written by the component's post coroutines and read by the test thread's polling loop.
     */
    @Volatile private var posts = 0

    /** Runs body with an enabled component whose posts succeed after postMillis. */
    private fun withComponent(postMillis: Long, body: () -> Unit) {
        // Delegation forwards every member not overridden here to a default component.
        SDKInsight.updateComponent(object : IInsightComponentInterface by DefaultInsightComponentIntfImpl() {
            override fun isEnabled() = true
            override suspend fun postData(url: String, data: String): Result<String> {
                posts++
                delay(postMillis)
                return Result.success("")
            }
        })
        // Puts back a default component even when body fails, because the component outlives this
        // test.
        try { body() } finally { SDKInsight.updateComponent(DefaultInsightComponentIntfImpl()) }
    }

    /**
     * Each test passes its own directory name, so no data file carries rows from another test.
     */
    private fun dir(name: String) = File(RuntimeEnvironment.getApplication().cacheDir, name).absolutePath

    @Test
    fun periodicClearUploadsTheDataFile() = withComponent(0) {
        val handler = Handler(dir("playlog"))
        handler.dataFile.appendText("{\"a\":1}\n")
        val end = System.currentTimeMillis() + 8000
        // Polls every 100 ms for up to 8 s; exactly one post is expected.
        while (posts == 0 && System.currentTimeMillis() < end) Thread.sleep(100)
        assertEquals("the clear loop died before the config was set", 1, posts)
    }

    @Test
    fun uploadedRowsAreNotUploadedAgain() = withComponent(0) {
        val handler = Handler(dir("playlog81"))
        handler.dataFile.appendText("{\"a\":1}\n")
        // The two uploads run one after the other, and the second must find nothing left to post.
        runBlocking { handler.uploadFile(); handler.uploadFile() }
        assertEquals(1, posts)
    }

    @Test
    fun periodicClearKeepsRowsWrittenDuringAnUpload() = withComponent(5000) {
        val dir = dir("playlog97")
        val handler = Handler(dir)
        handler.dataFile.appendText("{\"a\":1}\n")
        // The upload starts on the handler's own scope and then sits in its 5 s post.
        handler.launch { handler.uploadFile() }
        Thread.sleep(500)
        handler.dataFile.appendText("{\"b\":2}\n")
        Thread.sleep(4000) // the clear loop runs at about 3.2 s, while the upload waits on its post
        val file = File(dir, handler.DATA_FILE_NAME)
        // After about 4.5 s the post is still pending, so row b, written after the upload began,
        // must still be in the file.
        assertTrue(file.exists() && file.readText().contains("\"b\""))
    }
}
