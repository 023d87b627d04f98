/*
 * Supplies the current session. It reads the session from the global open API module, saves the
 * uid as a decimal string in the shared key-value store, and wraps uid, sid and user IP in a
 * Session. An exception yields the empty session instead.
 */
package com.tencent.qqmusic.openapisdk.business_common.session;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.openapisdk.business_common.Global;
import com.tencent.qqmusic.openapisdk.business_common.wns.pushmanager.IGetSessionApi;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusiccommon.SimpleMMKV;

import org.jetbrains.annotations.NotNull;

public final class DefaultSessionImpl implements IGetSessionApi {
    @NotNull
    public final String tag;

    public DefaultSessionImpl() {
        this.tag = "DefaultSessionImpl";
    }

    @Override
    @NotNull
    public Session requestSession() {
        Session result;
        try {
            GetSession session = Global.getOpenApiModule().getSession();
            MLog.i(tag, "requestSession: " + session);
            SessionInfo sessionInfo = session == null ? null : session.getSession();
            Number number = sessionInfo == null ? null : sessionInfo.getUid();
            // The uid is written under KEY_SESSION_UID only when present, so a missing uid leaves
            // any earlier stored value untouched.
            if (number != null) {
                long uid = number.longValue();
                SimpleMMKV.INSTANCE.getMmkv().putString("KEY_SESSION_UID", String.valueOf(uid));
            }
            String fallbackUserId = "UnknownUserId";
            // Each field re-reads the session chain. userId falls back to UnknownUserId, and sid
            // and userIp fall back to an empty string, whenever the session, its info or that
            // field is null.
            String userId = (session == null ? null : session.getSession()) == null || (number = session.getSession().getUid()) == null || (userId = number.toString()) == null ? fallbackUserId : userId;
            String sid = (session == null ? null : session.getSession()) == null || (sid = session.getSession().getSid()) == null ? "" : sid;
            String userIp = (session == null ? null : session.getSession()) == null || (userIp = session.getSession().getUserIP()) == null ? "" : userIp;
            result = new Session(userId, sid, userIp);
        } catch (Exception ex) {
            MethodCallLogger.logException(ex,
                    "com/tencent/qqmusic/openapisdk/business_common/session/DefaultSessionImpl", "requestSession");
            MLog.e(tag, "", ex);
            // If reading the module or writing the store throws, callers get the shared empty
            // Session rather than an exception.
            result = Session.Companion.getEMPTY();
        }
        return result;
    }
}
