package com.tencent.qqmusic.openapisdk.model.vip

//—— 实体（不带注解）
data class CheckNeedRenewalInfo(
    val isGreenVipNeedNotice: Int? = null,
    val isSuperVipNeedNotice: Int? = null,
    val renewalNoticeType: Int? = null
)
