/*
 * Proxy hooks that by default use no proxy, leave URLs unchanged and ignore results; rewriteUrl
 * takes a non-null Proxy, so it pairs with a non-null getProxyFor result.
 */
package com.lordaren.cyclone.builder.controller

import com.tencent.qqmusicplayerprocess.network.base.Request
import java.net.Proxy

interface HttpProxyController {

    /**
     * 产生代理
     */
    fun getProxyFor(request: Request): Proxy? {
        return null
    }

    /**
     * 当使用代理时，url 重写
     */
    fun rewriteUrl(url: String, proxy: Proxy): String {
        return url
    }

    /**
     * 代理请求结果回调
     */
    fun reportProxyResult(proxy: Proxy?, code: Int, subCode: Int, url: String, error: Throwable?) {
        // no-op
    }
}
