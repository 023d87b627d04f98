/*
 * Collects, when constructed, the account, session, device and logged-in user values sent with
 * network requests. The constructor reads the session from SessionManager, device values from
 * DeviceUtil and Build, and the user's uin, auth token and wx fields from UserManager, in that
 * order. Any exception in the user lookup is caught and logged, leaving the user fields at
 * whatever they held when it was thrown. The getters and setters are private, so only this class
 * reads its fields, except the protected baseUrl and deviceId, which subclasses can reach
 * directly.
 */
package com.tencent.qqmusicwatch.album;

import android.app.Application;
import android.os.Build;

import com.tencent.qqmusic.innovation.common.filelog.Logger;
import com.tencent.qqmusic.innovation.common.util.UtilContext;
import com.tencent.qqmusic.innovation.common.util.StringUtil;
import com.tencent.qqmusic.login.manager.UserManager;
import com.tencent.qqmusic.login.user.LocalUser;
import com.tencent.qqmusicwatch.login.DeviceUtil;
import com.tencent.qqmusicwatch.network.session.SessionInfo;
import com.tencent.qqmusicwatch.network.session.SessionManager;
import com.tencent.qqmusiccommon.ConfigPreferences;
import com.tencent.qqmusiccommon.config.AppConfig;

public class RequestParams {
    /**
     * Starts as "" and is never changed inside the constructor; subclasses can assign it directly
     * because it is protected.
     */
    protected String baseUrl = "";

    private String accountId = "";
    private String imei = "";

    protected String deviceId = "";
    private String cookie = "";
    private String authKey = "";

    private String appId = "";
    private String clientId = "";
    private String versionCode = "";

    private String osVersion = "";
    private String deviceModel = "";
    private String macAddress = "";
    private String networkOperator = "";
    private String networkName = "";

    /**
     * 0 when no user is logged in or the stored uin is not a number; see parseUinOrZero.
     */
    private long userUin = 0;
    private String authToken = "";

    /**
     * Not initialised, so it stays null unless the try block below reaches setUserUin.
     */
    private String uin;
    private String wxOpenId;
    private String wxRefreshToken;

    public RequestParams() {
        Application application = UtilContext.getApp();
        SessionInfo sessionInfo = SessionManager.SessionManagerHolder.getInstance().sessionInfo;
        // Without a session, accountId, authKey and cookie keep their "" defaults.
        if (sessionInfo != null) {
            setAccountId(sessionInfo.userId);
            setAuthKey(sessionInfo.getSessionKey());
            setCookie(sessionInfo.getDeviceId());
        }
        setAppId("1010004");
        // imei and deviceId are both filled from the same getUuid call, so they hold equal values.
        setImei(DeviceUtil.getUuid(application));
        setDeviceId(DeviceUtil.getUuid(application));
        // Must run after setAppId, because clientId copies the appId already stored.
        setClientId(getAppId());
        setVersionCode(String.valueOf(AppConfig.newChannelType));
        setOsVersion(Build.VERSION.RELEASE);
        setDeviceModel(StringUtil.normalize(Build.MODEL));
        setMacAddress(DeviceUtil.getChannelId());
        setNetworkOperator(DeviceUtil.getImeiHead(application));
        // Only the operator and network name are replaced with "" when null; the other device
        // values are stored exactly as returned.
        if (getNetworkOperator() == null) {
            setNetworkOperator("");
        }
        setNetworkName(DeviceUtil.getImeiDigit(application));
        if (getNetworkName() == null) {
            setNetworkName("");
        }
        String qqStr;
        String authToken;
        // An exception thrown anywhere in this block skips the rest of it, so the auth token or
        // the wx fields may stay unset while uin is already filled.
        try {
            qqStr = UserManager.Companion.getInstance(UtilContext.getApp()).getMusicUin();
            LocalUser user = UserManager.Companion.getInstance(UtilContext.getApp()).getUser();
            if (user != null) {
                authToken = user.getAuthToken();
            } else {
                authToken = null;
            }
            // setUserUin writes uin as the decimal form of the parsed number, and the next line
            // then replaces it with the raw string. For example, a null qqStr gives userUin 0 and
            // uin null, and "00123" gives userUin 123 and uin "00123".
            setUserUin(parseUinOrZero(qqStr));
            uin = qqStr;
            // A null token is stored as "", so authToken is never null after this step.
            if (null == authToken) {
                setAuthToken("");
            } else {
                setAuthToken(authToken);
            }
            // The wx open id and refresh token are only filled for user type 2, and keep their
            // null defaults for every other type.
            if (user != null && user.getUserType() == 2) {
                setWxOpenId(user.getWXOpenId());
                setWxRefreshToken(user.getWXRefreshToken());
            }
        } catch (Exception e) {
            // Logs the exception message together with the last qq number stored in
            // ConfigPreferences, so the failure can be matched to an account.
            Logger.error("XmlProtocolConfig", e.getMessage());
            Logger.info("XmlProtocolConfig", "qqStr:" + ConfigPreferences.getInstance().getQqLastQq());
        }

    }

    private String getBaseUrl() {
        return baseUrl;
    }

    private String getAccountId() {
        return accountId;
    }

    private void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    private String getImei() {
        return imei;
    }

    private void setImei(String imei) {
        this.imei = imei;
    }

    private String getDeviceId() {
        return deviceId;
    }

    private void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    private String getCookie() {
        return cookie;
    }

    private void setCookie(String cookie) {
        this.cookie = cookie;
    }

    private String getAuthKey() {
        return authKey;
    }

    private void setAuthKey(String authKey) {
        this.authKey = authKey;
    }

    private String getAppId() {
        return appId;
    }

    private void setAppId(String appId) {
        this.appId = appId;
    }

    private String getClientId() {
        return clientId;
    }

    private void setClientId(String clientId) {
        this.clientId = clientId;
    }

    private String getVersionCode() {
        return versionCode;
    }

    private void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    private String getOsVersion() {
        return osVersion;
    }

    private void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    private String getDeviceModel() {
        return deviceModel;
    }

    private void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    private String getMacAddress() {
        return macAddress;
    }

    private void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    private String getNetworkOperator() {
        return networkOperator;
    }

    private void setNetworkOperator(String networkOperator) {
        this.networkOperator = networkOperator;
    }

    private String getNetworkName() {
        return networkName;
    }

    private void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    private long getUserUin() {
        return userUin;
    }

    /**
     * Keeps uin equal to the decimal text of the number, e.g. 42 gives "42".
     */
    private void setUserUin(long userUin) {
        this.userUin = userUin;
        this.uin = userUin + "";
    }

    private void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    private String getAuthToken() {
        return authToken;
    }

    private void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    private void setWxOpenId(String wxOpenId) {
        this.wxOpenId = wxOpenId;
    }


    private void setWxRefreshToken(String wxRefreshToken) {
        this.wxRefreshToken = wxRefreshToken;
    }

    /**
     * Returns 0 for null, for empty text, and for anything Long.parseLong rejects. For example,
     * "12345" gives 12345, "12a" gives 0, and a 20-digit string overflows a long and gives 0. A
     * leading minus is accepted, so "-5" gives -5.
     */
    private static long parseUinOrZero(String uin) {
        if (uin == null) {
            return 0L;
        }
        int length = uin.length();
        if (length == 0) {
            return 0L;
        }
        long tmpLong = 0L;
        try {
            tmpLong = Long.parseLong(uin);
        } catch (Exception e) {
        }
        return tmpLong;
    }
}
