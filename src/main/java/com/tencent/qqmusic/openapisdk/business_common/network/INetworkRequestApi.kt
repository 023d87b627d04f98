package com.tencent.qqmusic.openapisdk.business_common.network

/** Runs SDK network tasks once the request layer is ready. */
interface INetworkRequestApi {
    fun execute(task: CycloneRunnable)
}
