/*
 * Carries a numeric error code with the message, which also goes to SDKException.
 */
package com.tencent.qqmusic.openapisdk.core.network

import androidx.annotation.Keep
import com.tencent.qqmusic.openapisdk.core.SDKException

@Keep
class NetworkException(val errCode: Int, val msg: String): SDKException(msg)
