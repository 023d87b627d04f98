/*
 * Hands request signing to whatever signer Cyclone's sign provider returns, passing the request
 * and the optional body bytes through unchanged.
 */
package com.tencent.qqmusicplayerprocess.network.business

import com.tencent.qqmusicplayerprocess.network.base.Request
import com.lordaren.cyclone.Cyclone

object SignRequestHelper {
    const val TAG = "SignRequestHelper"

    /**
     * 对request进行签名
     */
    @JvmStatic
    fun signRequest(req: Request, bs: ByteArray?) {
        Cyclone.signProvider.getSigner().sign(req, bs)
    }
}
