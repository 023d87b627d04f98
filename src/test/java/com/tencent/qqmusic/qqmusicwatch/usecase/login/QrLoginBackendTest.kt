package com.tencent.qqmusic.qqmusicwatch.usecase.login

import android.os.Looper
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.core.InitConfig
import com.tencent.qqmusic.openapisdk.core.OpenApiSDK
import com.tencent.qqmusic.qqmusicwatch.usecase.user.GetUserIsLoginUseCase
import com.tencent.qqmusicwatch.login.LoginViewModel
import com.tencent.qqmusicwatch.repo.base.BaseNotificationRepository
import com.tencent.qqmusicwatch.repo.component.CurrentActivityProvider
import com.tencent.qqmusicwatch.repo.repository.OpenSdkRepository
import com.tencent.qqmusicwatch.repo.repository.UserInfoRepository
import com.tencent.qqmusicwatch.repo.repository.LoginRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URL
import java.util.UUID

/** Sign-in by QR code as the login screen runs it: get a code, poll (waiting), confirm on the "phone", poll (signed in). */
@RunWith(RobolectricTestRunner::class)
class QrLoginBackendTest {
    companion object {
        private lateinit var server: Process
        private var base = ""

        @JvmStatic
        @BeforeClass
        fun startBackend() {
            val port = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
            server = ProcessBuilder("python3", "stubs/backend/server.py", "--port", port.toString(), "--app-key", "YOUR_APP_KEY")
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start()
            val deadline = System.currentTimeMillis() + 10_000
            while (runCatching { Socket("127.0.0.1", port).close() }.isFailure) {
                check(System.currentTimeMillis() < deadline) { "backend did not start" }
                Thread.sleep(100)
            }
            base = "http://127.0.0.1:$port"
            System.setProperty("watch.backend", base)
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() = server.destroy()
    }

    // The SDK answers on the main looper, so the test thread idles it while the use case runs elsewhere.
    private fun <T> run(block: suspend () -> T): T {
        val job: Deferred<T> = CoroutineScope(Dispatchers.IO).async { block() }
        val deadline = System.currentTimeMillis() + 20_000
        while (!job.isCompleted) {
            check(System.currentTimeMillis() < deadline) { "no answer" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        @Suppress("OPT_IN_USAGE")
        return job.getCompleted()
    }

    @Test
    fun qrCodeSignInCompletesOnlyAfterConfirmation() {
        // As OpenSdkRepository.init starts the SDK.
        val context = RuntimeEnvironment.getApplication()
        Global.setDevopsTag("14000001")
        Global.devMode = false
        OpenApiSDK.init(InitConfig(context, "YOUR_APP_ID", "YOUR_APP_KEY", UUID.randomUUID().toString()))
        val deadline = System.currentTimeMillis() + 30_000
        while (!OpenApiSDK.isInitialized()) {
            check(System.currentTimeMillis() < deadline) { "SDK did not start" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val loginRepo = LoginRepository()
        val isLogin = GetUserIsLoginUseCase(UserInfoRepository(OpenSdkRepository(object : BaseNotificationRepository() {
            override fun buildNotification(songInfo: com.tencent.qqmusic.openapisdk.model.SongInfo?) = null
        })))
        val (qrUrl, authCode) = run { GetQRCodeUseCase(loginRepo, CurrentActivityProvider())() }
        assertNotNull(qrUrl)
        val poll = GetQRStatusUseCase(loginRepo)

        assertEquals(LoginViewModel.codeUnconfirmed, run { poll(authCode!!) }!!.first) // not yet confirmed: the screen polls on
        assertFalse(isLogin.isLogin())

        URL(qrUrl).openStream().use { it.readBytes() } // the phone confirms the code
        assertEquals(0, run { poll(authCode!!) }!!.first)
        // The SDK then trades the code for a token and decrypts the sign-in with the app key.
        val signedIn = System.currentTimeMillis() + 20_000
        while (!isLogin.isLogin() && System.currentTimeMillis() < signedIn) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(isLogin.isLogin())
        assertEquals("demo-openid-10001", OpenApiSDK.getLoginApi().getOpenId())
    }
}
