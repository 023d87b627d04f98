/*
 * Bridges callback-style BaseAPI calls to a blocking result: blockingGet runs the request block
 * and parks the calling thread on a one-count latch until the callback delivers a response.
 * parseData maps a JsonResponse's JSON object to T through GsonHelper.
 */
package com.tencent.qqmusic.qplayer.openapi

import android.os.Looper
import com.tencent.qqmusic.openapisdk.core.openapi.BaseAPI
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.openapi.network.base.JsonResponse
import java.util.concurrent.CountDownLatch

open class BaseAPIImpl : BaseAPI {

    /** The whole JSON answer read as T; null when there is none or it does not parse. */
    protected inline fun <reified T> parseData(resp: JsonResponse): T? =
        resp.jsonObj?.let { runCatching { GsonHelper.fromJson(it, T::class.java) }.getOrNull() }

    override fun <dataType> blockingGet(block: (BaseAPI, (OpenApiResponse<dataType>) -> Unit) -> Unit): OpenApiResponse<dataType> {
        // Refused on the main thread, because the latch wait below would freeze it.
        if(Thread.currentThread() == Looper.getMainLooper().thread){
            throw IllegalArgumentException("blockingGet不允许在主线程中调用！")
        }

        val countDownLatch = CountDownLatch(1)
        var result : OpenApiResponse<dataType>? = null

        // The callback stores the response before counting down, so it is visible once await
        // returns.
        block(this) {
            result = it
            countDownLatch.countDown()
        }

        countDownLatch.await()

        // Falls back to a generic error response if no result was recorded.
        return result ?: OpenApiResponse.createWithMessage("未知异常")
    }
}
