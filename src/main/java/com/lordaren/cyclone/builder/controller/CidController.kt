package com.lordaren.cyclone.builder.controller

/**
 * By default resolveCid returns null for every url, so no cid is found.
 */
interface CidController {

    /**
     * 解析 url 中的 cid
     */
    fun resolveCid(url: String): Long? = null
}
