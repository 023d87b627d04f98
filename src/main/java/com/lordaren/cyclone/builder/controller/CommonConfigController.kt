/*
 * Default-off hooks for merged request config: every method returns false, so an implementation
 * must opt in to merging request data, config caching, remote exclusion, module matching and IP
 * version preferences.
 */
package com.lordaren.cyclone.builder.controller

import com.tencent.qqmusiccommon.cgi.request.ModuleRequestItem
import com.tencent.qqmusicplayerprocess.network.base.Request

interface CommonConfigController {

    /**
     * 是否需要合并请求数据
     */
    fun isCommonConfigEnabled(): Boolean {
        return false
    }

    /**
     * 是否能使用接口数据缓存
     */
    fun isConfigCacheEnabled() = false

    /**
     * 是否是远端排除的接口
     */
    fun isRequestExcluded(request: Request): Boolean = false

    /**
     * 当前模块命令是否能与远端的匹配
     */
    fun matchModuleRequests(requestMap: Map<String, ModuleRequestItem>): Boolean {
        return false
    }


    fun isIPv4Only(): Boolean = false

    fun isIPv6First(): Boolean = false
}
