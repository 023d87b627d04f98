package com.tencent.qqmusic.openapisdk.business_common.wns.pushmanager

/** The host's WNS push channel, registered with Global; the SDK asks nothing of it yet. */
interface IWnsApi
