/*
 * Wraps the SDK's callback-based login calls as suspend functions. One call fetches a QR code and
 * its auth code. Another checks that auth code's login result. A third saves a credential through
 * saveAuth.
 */
package com.tencent.qqmusicwatch.repo.repository

import android.app.Activity
import com.tencent.qqmusic.openapisdk.core.OpenApiSDK
import com.tencent.qqmusic.openapisdk.core.login.AuthType
import com.tencent.qqmusic.openapisdk.core.login.LoginApi
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApi
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class LoginRepository {
    private val api: LoginApi by lazy { OpenApiSDK.getLoginApi() }

    private val openApi: OpenApi by lazy { OpenApiSDK.getOpenApi() }

    suspend fun getQRCodeUrl(activity: Activity?): Pair<String?, String?> {
        // Starts the QQ login flow with an ignored callback before requesting the QR code.
        api.loginWithQQ(activity) { _, _ ->

        }
        // Suspends until the QR code callback fires. Both values are null when the response has no
        // data.
        return suspendCancellableCoroutine { c ->
            openApi.getLoginQrCode(null) { response ->
                val data = response.data
                c.resume(Pair(data?.qrCode, data?.authCode))
            }
        }
    }

    suspend fun pollQrCodeLoginResult(authCode: String): Pair<Int?, String?> {
        return suspendCancellableCoroutine { c ->
            openApi.pollQrCodeLoginResult(authCode) { response ->
                c.resume(Pair(response.ret, response.data))
            }
        }
    }

    fun loginWithAuthType(authType: AuthType, token: String?) {
        return api.saveAuth(authType, token ?: "")
    }
}
