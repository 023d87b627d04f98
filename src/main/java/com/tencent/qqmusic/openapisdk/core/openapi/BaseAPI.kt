package com.tencent.qqmusic.openapisdk.core.openapi

/** Turns a callback-style call into a blocking one; not for the main thread. */
interface BaseAPI {
    fun <dataType> blockingGet(block: (BaseAPI, (OpenApiResponse<dataType>) -> Unit) -> Unit): OpenApiResponse<dataType>
}
