/*
 * Hooks for common request parameters: by default parameters are appended, signed and given a uid,
 * no extra parameters are supplied, and putParam, applyCgiParams, putColdParams and flush do
 * nothing.
 */
package com.lordaren.cyclone.builder.controller

import com.tencent.qqmusicplayerprocess.network.business.CgiRequest

interface CommonParamsController {

    fun putParam(key: String, value: String?) {
        // no-op
    }

    /**
     * 是否需要对请求参数进行加密
     */
    fun isAppendSign(): Boolean {
        return true
    }

    /**
     * 是否需要添加公参
     */
    fun isAppendEnabled(): Boolean {
        return true
    }

    /**
     * 是否在 cgi 请求中追加公参，如果追加了，global 内部是否就不需要追加公参了
     */
    @Deprecated("Use appendHot() is more effective", ReplaceWith("CommonParamsController.appendHot()"))
    fun isAppendCommon(): Boolean {
        // Marked deprecated in favour of appendHot(), but it still defaults to true for any caller
        // that reads it.
        return true
    }

    /**
     * 是否获取 uid
     */
    fun isAppendUid(): Boolean {
        return true
    }

    /**
     * 获取需要额外公参数
     */
    fun getExtraParams(): Map<String, String>? {
        // Null here means no extra parameters, rather than an empty map.
        return null
    }

    /**
     * 向 cgi 请求添加 common 和 module 参数
     */
    fun applyCgiParams(cgiRequest: CgiRequest) {
        // no-op
    }

    fun putColdParams() {
    }

    fun flush() {
    }

    fun isDeviceCacheValid(): Boolean = true

    fun isNetworkCacheValid(): Boolean = true
}
