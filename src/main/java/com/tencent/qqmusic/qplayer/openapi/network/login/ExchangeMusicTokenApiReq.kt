package com.tencent.qqmusic.qplayer.openapi.network.login

/** 用合作方账号换取音乐登录票据 */
class ExchangeMusicTokenApiReq : BasePartnerAccountOpiRequest("fcg_music_custom_exchange_music_token.fcg")
