package com.lordaren.cyclone.builder

import com.tencent.qqmusicplayerprocess.network.base.Request

/** Signs a request body before it is sent; the host sets one, the default leaves it unsigned. */
fun interface RequestSigner {
    fun sign(request: Request, body: ByteArray?)
}

class SignProvider {
    @Volatile
    @JvmField
    var signer: RequestSigner = RequestSigner { _, _ -> }

    fun getSigner(): RequestSigner = signer
}

/** Whether the user has agreed to the privacy terms; until the host says so, nothing is read. */
fun interface PrivacyChecker {
    fun isPrivacyGranted(): Boolean
}

class PrivacyConfig {
    @JvmField
    var checker: PrivacyChecker = PrivacyChecker { false }
}

/**
 * Extra error codes that the host counts as network errors or timeouts, and the code above which
 * a failure may be retried (off until the host sets one).
 */
class CodeConfig {
    @JvmField
    var extraNetworkErrorCodes: Set<Int> = emptySet()

    @JvmField
    var extraTimeoutCodes: Set<Int> = emptySet()

    @JvmField
    var serverErrorCodeThreshold: Int = Int.MAX_VALUE

    fun isExtraNetworkErrorCode(code: Int): Boolean = code in extraNetworkErrorCodes

    fun isExtraTimeoutCode(code: Int): Boolean = code in extraTimeoutCodes
}

class NetConfig {
    @JvmField
    val codeConfig: CodeConfig = CodeConfig()
}
