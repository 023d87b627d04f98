/*
 * SDKException subtype that also carries a numeric server error code.
 */
package com.tencent.qqmusic.openapisdk.core.exception

import com.tencent.qqmusic.openapisdk.core.SDKException

class SdkServerException(val errCode: Int,msg:String):SDKException(msg) {
}
