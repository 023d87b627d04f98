/*
 * Passes an OpenApiResponse to a waiting thread by storing it in the shared Ref holder and then
 * releasing the latch, so a caller blocked on await can read it.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

class BlockingGetCallback(
    private val result: Ref.ObjectRef<OpenApiResponse<*>?>,
    private val latch: CountDownLatch
) : (OpenApiResponse<*>) -> Unit {

    fun onResult(data: OpenApiResponse<*>) {
        result.element = data
        latch.countDown()
    }

    override fun invoke(data: OpenApiResponse<*>) {
        onResult(data)
    }
}
