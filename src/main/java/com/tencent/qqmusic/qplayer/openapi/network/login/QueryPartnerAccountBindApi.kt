package com.tencent.qqmusic.qplayer.openapi.network.login

/** 查询合作方账号的绑定状态 */
class QueryPartnerAccountBindApi : BasePartnerAccountOpiRequest("fcg_music_custom_query_partner_account_bind.fcg")
