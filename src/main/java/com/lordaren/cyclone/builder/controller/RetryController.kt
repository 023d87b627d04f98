/*
 * By default plain requests are never retried while CGI requests always are, unless overridden.
 */
package com.lordaren.cyclone.builder.controller

import com.tencent.qqmusicplayerprocess.network.base.Request
import com.tencent.qqmusicplayerprocess.network.business.CgiRequest

interface RetryController {

    fun shouldRetryRequest(req: Request) : Boolean = false

    fun shouldRetryCgi(req: CgiRequest) : Boolean = true
}
