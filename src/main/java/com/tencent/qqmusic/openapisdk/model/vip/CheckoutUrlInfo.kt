package com.tencent.qqmusic.openapisdk.model.vip

//—— 实体（不带注解）
data class CheckoutUrlInfo(
    val payUrl: String,
    val expireSeconds: Int,
    val expireAt: Long
)
