/*
 * Adapts the framework's request interface to NetworkRequests: each RequestArgs is handed to its
 * observe method, which yields the Single of CommonResponse that the framework consumes.
 */
package com.tencent.qqmusicwatch.network

import com.tencent.blackkey.backend.frameworks.network.Net
import com.tencent.blackkey.backend.frameworks.network.adapter.IRequestAdapter
import com.tencent.blackkey.backend.frameworks.network.request.CommonResponse
import com.tencent.qqmusicwatch.network.request.NetworkRequests as Network
import com.tencent.qqmusicwatch.network.request.RequestArgs
import io.reactivex.Single

class DefaultRequestAdapter : IRequestAdapter<RequestArgs> {
    /**
     * Needs no setup when the framework starts.
     */
    override fun onInitiated(net: Net) {}

    private fun requestSingle(request: RequestArgs): Single<CommonResponse> {
        return Network.observe(request)
    }

    override fun request(request: RequestArgs): Single<CommonResponse> {
        return Network.observe(request)
    }
}
