/*
 * Drives QR code sign-in from start to finish against the test Backend. After OpenApiSDK.init, the
 * test waits up to 30 seconds for initialization and asks GetQRCodeUseCase for a QR URL and auth
 * code. It then polls GetQRStatusUseCase, which must answer LoginViewModel.codeUnconfirmed while
 * the user is still signed out. Fetching the QR URL plays the phone's confirmation, after which
 * polling answers 0. Sign-in then finishes asynchronously, so the test idles the main looper until
 * the use case reports signed in or 20 seconds pass, and finally checks the OpenID.
 */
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
import java.net.URL
import java.util.UUID
import com.tencent.qqmusicwatch.testing.Backend

/** Sign-in by QR code as the login screen runs it: get a code, poll (waiting), confirm on the "phone", poll (signed in). */
@RunWith(RobolectricTestRunner::class)
class QrLoginBackendTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() = Backend.start()

        @JvmStatic
        @AfterClass
        fun stopBackend() = Backend.stop()
    }

    @Test
    fun qrCodeSignInCompletesOnlyAfterConfirmation() {
        // As OpenSdkRepository.init starts the SDK.
        val context = RuntimeEnvironment.getApplication()
        Global.setDevopsTag("14000001")
        Global.devMode = false
        OpenApiSDK.init(InitConfig(context, "YOUR_APP_ID", "YOUR_APP_KEY", UUID.randomUUID().toString()))
        // Initialization finishes asynchronously, so the test polls for it instead of going on
        // straight after init.
        Backend.until(30_000) { OpenApiSDK.isInitialized() }
        val loginRepo = LoginRepository()
        val isLogin = GetUserIsLoginUseCase(UserInfoRepository(OpenSdkRepository(object : BaseNotificationRepository() {
            override fun buildNotification(songInfo: com.tencent.qqmusic.openapisdk.model.SongInfo?) = null
        })))
        val (qrUrl, authCode) = Backend.await { GetQRCodeUseCase(loginRepo, CurrentActivityProvider())() }
        assertNotNull(qrUrl)
        val poll = GetQRStatusUseCase(loginRepo)

        // Only the first element of the poll result, the status code, is compared.
        assertEquals(LoginViewModel.codeUnconfirmed, Backend.await { poll(authCode!!) }!!.first) // not yet confirmed: the screen polls on
        assertFalse(isLogin.isLogin())

        // Reading the whole response ensures the server has handled the request before the next
        // poll.
        URL(qrUrl).openStream().use { it.readBytes() } // the phone confirms the code
        assertEquals(0, Backend.await { poll(authCode!!) }!!.first)
        // The SDK then trades the code for a token and decrypts the sign-in with the app key.
        val signedIn = System.currentTimeMillis() + 20_000
        while (!isLogin.isLogin() && System.currentTimeMillis() < signedIn) {
            // Idling runs whatever is queued on Robolectric's main looper. Without it, sign-in
            // work posted to the main thread may never run, and the loop would wait until the
            // deadline.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Asserted after the loop because the loop also ends when 20 seconds pass without a
        // sign-in.
        assertTrue(isLogin.isLogin())
        assertEquals("demo-openid-10001", OpenApiSDK.getLoginApi().getOpenId())
    }
}
