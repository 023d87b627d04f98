/*
 * Starts the SDK the way the app does, waits until both named boot projects have finished, and
 * fails if any boot task logged an exception. The test wraps the boot loader's log interface to
 * collect exceptions and hands a fresh BootManager to BootLoaderManager. It then runs
 * OpenSdkRepository.init, appends a final task after both projects, and pumps the main looper
 * until that task runs.
 */
package com.tencent.qqmusic.openapisdk.core

import android.app.Notification
import android.os.Looper
import com.tencent.bootloader.BootLoaderConfig
import com.tencent.bootloader.BootManager
import com.tencent.bootloader.ILogInterface
import com.tencent.bootloader.Task
import com.tencent.qqmusic.openapisdk.core.startup.task.project.BootLoaderManager
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusicwatch.repo.base.BaseNotificationRepository
import com.tencent.qqmusicwatch.repo.repository.OpenSdkRepository
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import com.tencent.qqmusicwatch.testing.Backend

/** The SDK starts as the app starts it (OpenSdkRepository.init): both boot projects run every task to the end against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class OpenApiSdkInitTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() = Backend.start()

        @JvmStatic
        @AfterClass
        fun stopBackend() = Backend.stop()
    }

    @Test
    fun initRunsEveryBootTaskWithoutAThrow() {
        // A thread-safe list, since exceptions may be logged from the threads that run the boot
        // tasks.
        val failures = CopyOnWriteArrayList<String>()
        val log = BootLoaderManager.logInterface
        // Every other logging call is delegated to the original interface. Only logException is
        // intercepted, and it still forwards the exception after recording it.
        BootLoaderConfig.setLogInterface(object : ILogInterface by log {
            override fun logException(tag: String, e: Throwable) {
                failures += "$tag: $e"
                log.logException(tag, e)
            }
        })
        val context = RuntimeEnvironment.getApplication()
        val boot = BootManager(context)
        BootLoaderManager.setBootManager(boot)

        // The app's own start of the SDK.
        OpenSdkRepository(object : BaseNotificationRepository() {
            override fun buildNotification(songInfo: SongInfo?): Notification? = null
        }).init(context)
        assertTrue(OpenApiSDK.isInitialized())

        val done = CountDownLatch(1)
        // The task only counts down the latch, and it is added after both projects, so the latch
        // opening marks the end of the boot.
        boot.addTaskAfterProjects(object : Task("TestEnd", false, Task.ALL_PROCESS, 0) {
            override fun run() = done.countDown()
        }, listOf("MainProcessInitProject", "InitFinishProject"), Task.ALL_PROCESS, 0)
        val deadline = System.currentTimeMillis() + 60_000
        // The test thread is Robolectric's main thread, so main-looper tasks run only when idled
        // here. Waiting without idling would stall any boot task that needs the main thread, and
        // the 60 s deadline bounds the loop.
        while (!done.await(50, TimeUnit.MILLISECONDS)) {
            check(System.currentTimeMillis() < deadline) { "boot projects did not finish" }
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(failures.toString(), failures.isEmpty())
    }
}
