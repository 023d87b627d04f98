/*
 * SDK exception type carrying only a message, raised for invalid JSON.
 */
package com.tencent.qqmusic.qplayer.openapi.internal

import com.tencent.qqmusic.openapisdk.core.SDKException

internal class InvalidJsonException(
    msg: String
): SDKException(msg)
