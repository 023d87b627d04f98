package com.tencent.blackkey.backend.frameworks.network.adapter

import com.tencent.blackkey.backend.frameworks.network.Net
import com.tencent.blackkey.backend.frameworks.network.request.CommonResponse
import io.reactivex.Single

/** Sends the host's requests of type T for the network layer. */
interface IRequestAdapter<T> {
    /** Called once NetworkManager holds the config and this adapter. */
    fun onInitiated(net: Net)

    fun request(request: T): Single<CommonResponse>
}
