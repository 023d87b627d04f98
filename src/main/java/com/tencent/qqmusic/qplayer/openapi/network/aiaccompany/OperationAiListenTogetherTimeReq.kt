package com.tencent.qqmusic.qplayer.openapi.network.aiaccompany

import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * 触发ai陪听、使用结束后上报
 */
data class OperationAiListenTogetherTimeReq(
    val cmd: String,
    val role_id: Long,
    /**
     * 陪听时长，秒
     */
    val use_time_bysec: Long
): BaseOpiRequest("fcg_use_together_listen.fcg")
