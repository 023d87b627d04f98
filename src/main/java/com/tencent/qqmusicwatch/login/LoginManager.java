/*
 * Sets up the common utilities, the network engine and the login library in one static pass, then
 * tries an automatic login when the network is up. attachContext must run first, because every
 * stage reads the Context and Application it stores. init runs common setup, network setup, login
 * configuration and listener registration in that order. The private initCommon, initNetwork and
 * initLogin hold those same three stages as separate methods. Some device fields and the auto
 * login read MusicApplication.getContext() instead of the attached context.
 */
package com.tencent.qqmusicwatch.login;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.tencent.qqmusiccommon.util.ApnManager;
import com.tencent.qqmusic.innovation.common.filelog.MLog;
import com.tencent.qqmusic.innovation.common.util.CommonUtil;
import com.tencent.qqmusic.innovation.common.util.NetworkUtil;
import com.tencent.qqmusic.innovation.common.util.QQMusicUtil;
import com.tencent.qqmusic.innovation.network.Network;
import com.tencent.qqmusic.innovation.network.NetworkEngineBuilder;
import com.tencent.qqmusic.innovation.network.NetworkEngineManager;
import com.tencent.qqmusic.innovation.network.wns.WnsManager;
import com.tencent.qqmusic.login.business.LoginConfig;
import com.tencent.qqmusic.login.business.LoginInterface;
import com.tencent.qqmusic.login.common.sp.LoginPreference;
import com.tencent.qqmusic.login.manager.UserManager;
import com.tencent.qqmusiccommon.ConfigPreferences;
import com.tencent.qqmusiccommon.SimplePreference;
import com.tencent.qqmusiccommon.config.AppConfig;
import com.tencent.qqmusiccommon.config.ChannelConfig;
import com.tencent.qqmusiccommon.state.RuntimeFlags;
import com.tencent.qqmusicwatch.MusicApplication;
import com.tencent.qqmusicwatch.common.Logger;

public final class LoginManager {

    private static final String TAG = "LoginManager";
    /**
     * Login app id passed to LoginInterface.setAppid; it is separate from the 201915 given to the
     * network engine builder.
     */
    private static final long APP_ID = 83886593L;
    /**
     * Reported to LoginConfig as both the client version (v) and the extended version (cv).
     */
    private static final int VERSION_CODE = 5050033;
    /**
     * Set only by attachContext and null until then; the preference, config and login singletons
     * all receive it.
     */
    private static Context appContext;
    /**
     * Set only by attachContext and handed to the network engine builder.
     */
    private static Application application;

    /**
     * Requires attachContext to have been called first. The login preference is seeded from app
     * preferences only while it is not marked loaded, so a repeat call keeps the values already
     * there. However, each call rebuilds the network engine, rewrites LoginConfig and adds one
     * more user listener.
     */
    public static void init() {
        // Utilities and runtime flags are set up before anything below reads the attached context.
        QQMusicUtil.init();
        CommonUtil.init();
        RuntimeFlags.resetFlags();
        SimplePreference.setContext(appContext);
        ConfigPreferences.init(appContext);
        ChannelConfig.setContext(appContext);
        AppConfig.initVersion(appContext);
        // The engine uses the channel id as its base URL and LoginNetworkCallback as its init
        // callback, which reports session readiness and stores the WNS wid.
        NetworkEngineManager.getInstance().init(
                new NetworkEngineBuilder().enableSession(true).enableCache(true).enableDebug(true)
                        .setApplication(application)
                        .setBaseUrl(DeviceUtil.getChannelId()).setAppId(201915)
                        .enableStatistics(true)
                        .setInitCallback(new LoginNetworkCallback()).build());
        // Retries are skipped, and WNS is switched on by writing its public flag directly.
        Network.getInstance().setSkipRetry(true);
        WnsManager.getInstance().wnsEnabled = true;
        LoginInterface.INSTANCE.setAppid(APP_ID);

        // The null checks guard both the companion and the instance. getInstance is called again
        // for each setter, so all writes go to whatever instance it returns for appContext.
        if (null != LoginPreference.Companion && null != LoginPreference.Companion.getInstance(appContext)
                && !LoginPreference.Companion.getInstance(appContext).isLoaded()) {

            MLog.d(TAG, "!LoginPreference.Companion.getInstance(mContext).isLoaded() : " + !LoginPreference.Companion.getInstance(appContext).isLoaded());
            // Force-logoff defaults to true when QQFORCELOGOUT is absent; LoginUserListener writes
            // false to that key after a successful login.
            LoginPreference.Companion.getInstance(appContext).setForceLogOff(AppPreferences.getInstance().getBooleanOrDefault("QQFORCELOGOUT", true));//手机QQ强制登出
            // Marking the preference loaded is what stops this block from running on a later call.
            LoginPreference.Companion.getInstance(appContext).setLoaded(true);//实例是否加载好了
            LoginPreference.Companion.getInstance(appContext).setLastLoginQq(ConfigPreferences.getInstance().getQqLastQq());//上次登录QQ
            // Login type falls back to 1 when no value is stored.
            LoginPreference.Companion.getInstance(appContext).setLoginType(AppPreferences.getInstance().getInt("login_type", 1));//正在登录的类型
            // The music key, music id, WeChat openid and refresh token each fall back to an empty
            // string when missing.
            LoginPreference.Companion.getInstance(appContext).setMusickey(AppPreferences.getInstance().getStringOrDefault("music_key", ""));//音乐密钥
            LoginPreference.Companion.getInstance(appContext).setMusicid(AppPreferences.getInstance().getStringOrDefault("musicid", ""));//uin
            LoginPreference.Companion.getInstance(appContext).setWxopenid(AppPreferences.getInstance().getStringOrDefault("wxopenid", ""));//微信openid
            LoginPreference.Companion.getInstance(appContext).setWxrefreshToken(AppPreferences.getInstance().getStringOrDefault("wxrefresh_token", ""));//微信刷新密钥
        }

        // Fills the static client and device fields of LoginConfig that the login library sends
        // with its requests.
        LoginConfig.Companion.setChid(DeviceUtil.getChannelId());//渠道号
        LoginConfig.Companion.setCt(AppConfig.getChannelType());          //客户端类型
        // Network type is sampled once here; this class does not update it when connectivity
        // changes.
        LoginConfig.Companion.setNettype(NetworkUtil.getNetworkType(MusicApplication.getContext()));//网络状态
        LoginConfig.Companion.setOs_ver(Build.VERSION.RELEASE);//客户端操作系统版本
        LoginConfig.Companion.setUdid(DeviceUtil.getUuid(MusicApplication.getContext()));    //唯一设备号
        LoginConfig.Companion.setV(VERSION_CODE);                           //客户端版本号
        LoginConfig.Companion.setCv(VERSION_CODE);                           //扩展版本号
        LoginConfig.Companion.setMcc(DeviceUtil.getImeiHead(MusicApplication.getContext()));// 移动国家代码
        LoginConfig.Companion.setMnc(DeviceUtil.getImeiDigit(MusicApplication.getContext()));// 移动网络号码

        // Library log output goes through LoginLogPrinter into MLog, and the library's log path is
        // set to MLog's directory, so both land in the same place.
        LoginInterface.INSTANCE.setLogPrinter(new LoginLogPrinter());
        MLog.d(TAG, "MLog.getLogFilePath()  : " + MLog.getLogDir());
        //设置log保存地址
        LoginInterface.INSTANCE.setLogPath(MLog.getLogDir());
        // Each call adds a new LoginUserListener, which refreshes the play list on login and
        // logout.
        UserManager.Companion.getInstance(appContext).addListener(new LoginUserListener());

        // The try also covers autoLoginToWeak, so an exception from the auto login is logged under
        // the same network-check message and init still returns normally.
        try {
            // With no network available, auto login is not attempted here, and nothing in this
            // class retries it.
            if (ApnManager.isNetworkAvailable()) {//判断网络是否可用
                UserManager.Companion.getInstance(MusicApplication.getContext()).autoLoginToWeak();//自动登录
            }
        } catch (Exception e) {
            // e.toString() records only the exception class and message, not the stack trace.
            Logger.error(TAG, "[ApnManager] ApnManager.isNetworkAvailable() crash");
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Stores both values as given, replacing any earlier ones; init and the private stages read
     * them afterwards.
     */
    public static void attachContext(Context context, Application application) {
        appContext = context;
        LoginManager.application = application;
    }

    /**
     * Same common setup as the start of init: utilities and runtime flags first, then the
     * preference, channel and version singletons with appContext.
     */
    private static void initCommon() {
        QQMusicUtil.init();
        CommonUtil.init();
        RuntimeFlags.resetFlags();
        SimplePreference.setContext(appContext);
        ConfigPreferences.init(appContext);
        ChannelConfig.setContext(appContext);
        AppConfig.initVersion(appContext);

    }

    /**
     * Same engine configuration as in init, with one builder call per line, followed by the same
     * retry and WNS settings.
     */
    private static void initNetwork() {
        NetworkEngineManager.getInstance().init(
                new NetworkEngineBuilder()
                        .enableSession(true)
                        .enableCache(true)
                        .enableDebug(true)
                        .setApplication(application)
                        .setBaseUrl(DeviceUtil.getChannelId())
                        .setAppId(201915)
                        .enableStatistics(true)
                        .setInitCallback(new LoginNetworkCallback())
                        .build());
        Network.getInstance().setSkipRetry(true);
        WnsManager.getInstance().wnsEnabled = true;
    }

    /**
     * Same login stage as the rest of init: app id, one-time preference seeding, LoginConfig
     * fields, log routing, listener registration and guarded auto login.
     */
    private static void initLogin() {
        LoginInterface.INSTANCE.setAppid(APP_ID);

        // As in init, seeding runs only while the preference is not yet marked loaded.
        if (null != LoginPreference.Companion && null != LoginPreference.Companion.getInstance(appContext)
                && !LoginPreference.Companion.getInstance(appContext).isLoaded()) {

            MLog.d(TAG, "!LoginPreference.Companion.getInstance(mContext).isLoaded() : " + !LoginPreference.Companion.getInstance(appContext).isLoaded());
            LoginPreference.Companion.getInstance(appContext).setForceLogOff(AppPreferences.getInstance().getBooleanOrDefault("QQFORCELOGOUT", true));//手机QQ强制登出
            LoginPreference.Companion.getInstance(appContext).setLoaded(true);//实例是否加载好了
            LoginPreference.Companion.getInstance(appContext).setLastLoginQq(ConfigPreferences.getInstance().getQqLastQq());//上次登录QQ
            LoginPreference.Companion.getInstance(appContext).setLoginType(AppPreferences.getInstance().getInt("login_type", 1));//正在登录的类型
            LoginPreference.Companion.getInstance(appContext).setMusickey(AppPreferences.getInstance().getStringOrDefault("music_key", ""));//音乐密钥
            LoginPreference.Companion.getInstance(appContext).setMusicid(AppPreferences.getInstance().getStringOrDefault("musicid", ""));//uin
            LoginPreference.Companion.getInstance(appContext).setWxopenid(AppPreferences.getInstance().getStringOrDefault("wxopenid", ""));//微信openid
            LoginPreference.Companion.getInstance(appContext).setWxrefreshToken(AppPreferences.getInstance().getStringOrDefault("wxrefresh_token", ""));//微信刷新密钥
        }

        LoginConfig.Companion.setChid(DeviceUtil.getChannelId());//渠道号
        LoginConfig.Companion.setCt(AppConfig.getChannelType());          //客户端类型
        LoginConfig.Companion.setNettype(NetworkUtil.getNetworkType(MusicApplication.getContext()));//网络状态
        LoginConfig.Companion.setOs_ver(Build.VERSION.RELEASE);//客户端操作系统版本
        LoginConfig.Companion.setUdid(DeviceUtil.getUuid(MusicApplication.getContext()));    //唯一设备号
        LoginConfig.Companion.setV(VERSION_CODE);                           //客户端版本号
        LoginConfig.Companion.setCv(VERSION_CODE);                           //扩展版本号
        LoginConfig.Companion.setMcc(DeviceUtil.getImeiHead(MusicApplication.getContext()));// 移动国家代码
        LoginConfig.Companion.setMnc(DeviceUtil.getImeiDigit(MusicApplication.getContext()));// 移动网络号码
        // Routes library logs through LoginLogPrinter before the log path is set, matching the
        // order used in init.
        LoginInterface.INSTANCE.setLogPrinter(new LoginLogPrinter());
        MLog.d(TAG, "MLog.getLogFilePath()  : " + MLog.getLogDir());
        //设置log保存地址
        LoginInterface.INSTANCE.setLogPath(MLog.getLogDir());
        UserManager.Companion.getInstance(appContext).addListener(new LoginUserListener());

        // Exceptions from the network check or the auto login are logged and do not propagate to
        // the caller.
        try {
            if (ApnManager.isNetworkAvailable()) {//判断网络是否可用
                UserManager.Companion.getInstance(MusicApplication.getContext()).autoLoginToWeak();//自动登录
            }
        } catch (Exception e) {
            Logger.error(TAG, "[ApnManager] ApnManager.isNetworkAvailable() crash");
            Logger.error(TAG, e.toString());
        }
    }
}
