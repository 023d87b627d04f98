/*
 * When called as a plain function with a Throwable, builds an error response for the buy-record
 * callback via NetworkClient and delivers it through NetworkClient.onReturn, which receives the
 * nullable callback as is.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.BuyResult
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class FetchBuyRecordErrorHandler2(
    private val callback: ((OpenApiResponse<BuyResult>) -> Unit)?
) : Function1<Throwable, Unit> {

    override fun invoke(throwable: Throwable) {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(throwable))
    }
}
