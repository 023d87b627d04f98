/*
 * Blocking hooks: blocking is off and nothing is blocked by default, while falling back to async
 * and skipping blocked requests are both allowed.
 */
package com.lordaren.cyclone.builder.controller

import com.tencent.qqmusicplayerprocess.network.RequestArgs

interface ReqBlockController {

    fun isBlockEnabled(): Boolean = false

    fun shouldBlock(args: RequestArgs): Boolean = false

    /**
     * 拦截时，如果存在其它 request，是否能降级为异步请求
     */
    fun isBlockFallbackAllowed(): Boolean = true

    /**
     * 是否能跳过被拦截的请求，发起下一个请求
     */
    fun isBlockSkipped(): Boolean = true
}
