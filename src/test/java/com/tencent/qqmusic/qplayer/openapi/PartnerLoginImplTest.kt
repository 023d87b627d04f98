/*
 * Checks that PartnerLoginImpl.updateThirdPartyAccount refuses a bind through its callback, with
 * code 2 when no OpenID info is signed in and code 3 when the signed-in session has the partner
 * auth type. Each test first registers a login module built from dynamic proxies, so the code
 * under test reads the chosen OpenIdInfo through Global, and then calls bind, which collects the
 * callback's response.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.login.LoginApiInner
import com.tencent.qqmusic.openapisdk.business_common.login.LoginModuleApi
import com.tencent.qqmusic.openapisdk.business_common.login.OpenIdInfo
import com.tencent.qqmusic.openapisdk.core.login.AuthType
import com.tencent.qqmusic.openapisdk.core.login.LoginApi
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy

/** Binding a partner account is refused locally, before any request, unless a music account is signed in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PartnerLoginImplTest {

    private fun signedInAs(info: OpenIdInfo?) {
        // Builds a proxy for any interface. getOpenIdInfo returns the given info, and boolean and
        // int methods return false and 0, because a proxy returning null for a primitive throws.
        // Every other method returns null.
        fun <T> api(type: Class<T>): T = type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, m, _ ->
            when {
                m.name == "getOpenIdInfo" -> info
                m.returnType == java.lang.Boolean.TYPE -> false
                m.returnType == Integer.TYPE -> 0
                else -> null
            }
        })
        Global.registerLoginModuleApi(LoginModuleApi(api(LoginApi::class.java), api(LoginApiInner::class.java)))
    }

    private fun bind(): OpenApiResponse<String>? {
        var result: OpenApiResponse<String>? = null
        // The result is read as soon as the call returns, so the callback must run synchronously
        // on this refusal path; otherwise bind returns null and the assertion fails.
        PartnerLoginImpl.updateThirdPartyAccount("app", "token", "partner-1", true) { result = it }
        return result
    }

    @Test
    fun bindingWithoutASignedInAccountAnswersCode2() {
        signedInAs(null)
        assertEquals(2, bind()?.ret)
    }

    @Test
    fun bindingOnAPartnerSessionAnswersCode3() {
        signedInAs(OpenIdInfo(expireTime = 0L, accessToken = "a", openId = "o", refreshToken = "r", type = AuthType.PARTNER))
        assertEquals(3, bind()?.ret)
    }
}
