package com.tencent.qqmusic.openapisdk.core.openapi

/** Callback of an asynchronous OpenAPI call, given the call's result (usually an OpenApiResponse). */
typealias OpenApiCallback<T> = (T) -> Unit
