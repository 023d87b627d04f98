package com.lordaren.cyclone.builder.monitor

import com.tencent.qqmusicplayerprocess.network.CommonResponse
import com.tencent.qqmusicplayerprocess.network.base.NetworkError
import com.tencent.qqmusicplayerprocess.network.base.Request

/** Told of each response or error that is delivered to a request's listener. */
interface DeliverRespMonitor {
    fun onDeliverResponse(request: Request, response: CommonResponse?)
    fun onDeliverError(request: Request, error: NetworkError?)
}
