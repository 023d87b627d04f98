package com.tencent.qqmusicwatch.login;

import com.tencent.ai.tvs.auth.AuthManager;
import com.tencent.ai.tvs.auth.data.BindAccountObj;
import com.tencent.qqmusicwatch.common.Logger;

/**
 * Bind and unbind the music skill account
 */
public final class MusicSkillManager {
    private static final String TAG = "MusicSkillManager";
    // skill appId of music skill
    private final static long skillAppId = 32;

    /**
     * Bind music skill account. Note: AuthManager
     * is invoked to bind the music skill account only, music module does not
     * persist the music skill openId
     */
    public static void bindSkillAccount(String openId, String accessToken) {
        // Only openId is logged; accessToken is kept out of the log.
        Logger.debug(TAG, "onBindSkillAccount()->openId=" + openId);
        BindAccountObj.AccountBaseInfo info = new BindAccountObj.AccountBaseInfo();
        // The numeric id is sent as a decimal string, so skillAppId 32 becomes "32".
        info.appId = String.valueOf(skillAppId);
        info.acctId = openId;
        info.accessToken = accessToken;
        // invoke AuthManager bind music skill account
        AuthManager
            .getInstance()
            .operateSkillAccount(
                true, "YOUR_TVS_DEVICE_ID",
                /* music account */
                AuthManager.AccountType.ACCOUNT_TYPE_QQMUSIC,
                /* music openidInfo */
                info);
    }

    /**
     * Unbind music skill account. Note:
     * AuthManager is invoked to unbind the music skill account only, music
     * module does not persist the music skill openId
     */
    public static void unbindSkillAccount(String openId, String accessToken) {
        Logger.debug(TAG, "onUnBindSkillAccount()->openId=" + openId);
        BindAccountObj.AccountBaseInfo info = new BindAccountObj.AccountBaseInfo();
        info.appId = String.valueOf(skillAppId);
        info.acctId = openId;
        info.accessToken = accessToken;
        // Same request as bindSkillAccount with the flag set to false, so it carries the same
        // appId, openId and accessToken fields.
        AuthManager
            .getInstance()
            .operateSkillAccount(
                false, "YOUR_TVS_DEVICE_ID",
                /* music account */
                AuthManager.AccountType.ACCOUNT_TYPE_QQMUSIC,
                /* music openidInfo */
                info);
    }

}
