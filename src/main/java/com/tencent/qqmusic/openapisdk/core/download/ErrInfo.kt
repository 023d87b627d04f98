/*
 * Mutable holder pairing an error code with an optional message.
 */
package com.tencent.qqmusic.openapisdk.core.download

data class ErrInfo(var errCode: Int, var errMsg: String?)
