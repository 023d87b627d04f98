package com.tencent.qqmusic.openapisdk.business_common.wns.pushmanager

import com.tencent.qqmusic.openapisdk.business_common.session.Session

/** Supplies the user session (uid, sid, user ip) that the WNS channel and requests carry. */
interface IGetSessionApi {
    /** Never throws; a failure gives an invalid session. */
    fun requestSession(): Session
}
