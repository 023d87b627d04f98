/*
 * Captures the common parameters sent with packed requests, all in its constructor. Version and
 * channel come from AppConfig, client id and screen data from ClientInfoUtil, and model and model
 * aliases from DeviceInfo. It also takes the network type, plus the logged-in user's uin and
 * tokens from UserManager. ModuleRequestPacker builds a fresh instance for each pack, so the
 * values reflect state at packing time.
 */
package com.tencent.qqmusiccommon.request.param;

import android.app.Application;
import android.os.Build;

import com.tencent.qqmusic.innovation.common.filelog.Logger;
import com.tencent.qqmusic.innovation.common.util.UtilContext;
import com.tencent.qqmusic.innovation.common.util.NetworkUtil;
import com.tencent.qqmusic.innovation.common.util.ClientInfoUtil;
import com.tencent.qqmusic.login.manager.UserManager;
import com.tencent.qqmusic.login.user.LocalUser;
import com.tencent.qqmusiccommon.ConfigPreferences;
import com.tencent.qqmusiccommon.config.AppConfig;
import com.tencent.qqmusiccommon.config.ChannelConfig;
import com.tencent.qqmusiccommon.device.DeviceInfo;

public final class CommonParamJsonBody
{
    private static final String logTag = "CommonParamJsonBody";
    String appVersion;
    private String firstConfigKey;
    private String secondConfigKey;
    private String thirdConfigKey;
    /**
     * Stays 0 unless setRequestSeq is called.
     */
    private int requestSeq;
    private String packageName;
    private String appSignature;
    private String appVersionCopy;
    private String channelType;
    private String osVersion;
    private String language;
    private String region;
    private String buildNumber;
    private String brand;
    private String deviceModel;
    private String networkType;
    private String sdkVersion;
    private String manufacturer;
    private String deviceId;
    private String screenSize;
    private String screenDensity;
    private String sourceFlag;
    private String musicUin;
    private String authToken;
    private String wxOpenId;
    private String wxRefreshToken;
    private String sessionId;
    
    public CommonParamJsonBody() {
        final DeviceInfo instance = DeviceInfo.getInstance();
        // Aliases are used only when the provider returns exactly three; otherwise the three
        // config keys stay null.
        final String[] array = (instance.provider != null) ? instance.provider.getModelAliases() : null;
        if (array != null && array.length == 3) {
            this.firstConfigKey = array[0];
            this.secondConfigKey = array[1];
            this.thirdConfigKey = array[2];
        }
        final Application application = UtilContext.getApp();
        // Read at construction, so it carries the default 1000001 until AppConfig.initVersion has
        // run.
        this.appVersion = new StringBuilder().append(AppConfig.versionCode).toString();
        this.packageName = ClientInfoUtil.getClientId(application);
        this.appSignature = ClientInfoUtil.getClientId(application);
        this.appVersionCopy = this.appVersion;
        this.channelType = new StringBuilder().append(AppConfig.newChannelType).toString();
        this.osVersion = Build.VERSION.RELEASE;
        final DeviceInfo deviceInfo = DeviceInfo.getInstance();
        String model;
        if (deviceInfo.provider != null) {
            model = deviceInfo.provider.getModel();
        }
        else {
            model = Build.MODEL;
        }
        // When a provider exists, its model is used instead of Build.MODEL. Either way the chosen
        // model passes through ClientInfoUtil.encode.
        this.deviceModel = ClientInfoUtil.encode(model);
        this.networkType = new StringBuilder().append(NetworkUtil.getNetworkType(application)).toString();
        this.deviceId = ChannelConfig.loadChannelId();
        // Null screen values become empty strings, so these two fields are never null.
        if ((this.screenSize = ClientInfoUtil.getScreenSize(application)) == null) {
            this.screenSize = "";
        }
        if ((this.screenDensity = ClientInfoUtil.getScreenDensity(application)) == null) {
            this.screenDensity = "";
        }
        this.sourceFlag = "0";
        // If any UserManager call throws, musicUin falls back to the last stored QQ number from
        // preferences. Fields not yet assigned, such as authToken, then stay null rather than
        // empty.
        try {
            this.musicUin = UserManager.Companion.getInstance(UtilContext.getApp()).getMusicUin();
            final LocalUser user = UserManager.Companion.getInstance(UtilContext.getApp()).getUser();
            String authToken;
            if (user != null) {
                authToken = user.getAuthToken();
            }
            else {
                authToken = null;
            }
            // A missing user or token yields an empty string, not null.
            if (authToken == null) {
                authToken = "";
            }
            this.authToken = authToken;
            // The WX fields are filled only for user type 2; for every other user they stay null.
            if (user != null && user.getUserType() == 2) {
                this.wxOpenId = user.getWXOpenId();
                this.wxRefreshToken = user.getWXRefreshToken();
            }
        }
        catch (Exception ex) {
            Logger.error(logTag, ex.getMessage());
            this.musicUin = ConfigPreferences.getInstance().getQqLastQq();
            Logger.info(logTag, "qq:" + this.musicUin);
        }
    }
    
    private int getRequestSeq() {
        return this.requestSeq;
    }
    
    private void setRequestSeq(final int requestSeq) {
        this.requestSeq = requestSeq;
    }
    
    private void setMusicUin(final String musicUin) {
        this.musicUin = musicUin;
    }
    
    private void setAuthToken(final String authToken) {
        this.authToken = authToken;
    }
    
    private void setWxOpenId(final String wxOpenId) {
        this.wxOpenId = wxOpenId;
    }
    
    private void setWxRefreshToken(final String wxRefreshToken) {
        this.wxRefreshToken = wxRefreshToken;
    }
}
