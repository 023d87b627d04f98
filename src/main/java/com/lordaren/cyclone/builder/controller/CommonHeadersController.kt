/*
 * Header hooks that by default add and sign headers, while putHeader, putColdHeaders and flush do
 * nothing until an implementation overrides them.
 */
package com.lordaren.cyclone.builder.controller

interface CommonHeadersController {

    /**
     * 是否需要添加额外的头部
     */
    fun isAddHeaders(): Boolean {
        return true
    }

    /**
     * 是否需要对请求体进行加密
     */
    fun isSignHeaders(): Boolean {
        return true
    }

    /**
     * 自定义头部
     */
    fun putHeader(key: String, value: String?) {
        // no-op
    }

    fun putColdHeaders() {
    }

    fun flush() {
    }
}
