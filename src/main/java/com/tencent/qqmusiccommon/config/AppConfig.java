/*
 * Holds app-wide settings as static fields: log file names, display and package names, numeric
 * report and source id strings, a channel type read from preferences and a version code. The
 * static block sets the channel type, the default version code and a device-level flag once at
 * class load. initVersion later replaces the version code with one parsed from the installed
 * package's version name. Private helpers choose a config URL, a device model and an OS or
 * user-agent string, and the last two share one cached OS text.
 */
package com.tencent.qqmusiccommon.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.tencent.qqmusic.innovation.common.filelog.Logger;
import com.tencent.qqmusic.innovation.common.util.QQMusicUtil;
import com.tencent.qqmusic.innovation.common.util.DeviceUtil;
import com.tencent.qqmusic.innovation.common.util.UtilContext;
import com.tencent.qqmusiccommon.ConfigPreferences;

public final class AppConfig
{
    public static final boolean flagO = true;
    public static final int logLevel = 3;
    public static final String mainLogFile = "qqmusic.log";
    public static final String errorLogFile = "error.log";
    public static final String appDisplayName = "QQMusicTV";
    public static final String ppLogFile = "pplaay.log";
    public static final String tvPackageName = "com.tencent.qqmusictv";
    public static final String waterLogFile = "water.log";
    public static final String playerLogFile = "qqmusic_player.log";
    public static final String traceLogFile = "trace.log";
    /**
     * Starts as 1000001 from the static block and is replaced by initVersion with the value parsed
     * from the package version name. Readers such as the request parameter body see the default
     * until initVersion succeeds.
     */
    public static int versionCode;
    public static boolean flagY = true;
    public static final boolean flagX = true;
    public static final boolean flagP = true;
    private static final String logTag = "QQMusicConfig";
    public static boolean flagJ = false;
    /**
     * Read once from preferences when the class loads, defaulting to 4 when the key is absent.
     * Because it is final, a later change to the stored value is not seen while this class stays
     * loaded.
     */
    public static final int newChannelType;
    public static final String labelA = "\u81ea\u52a8\u4e0b\u8f7d";
    public static final String labelB = "\u9ad8\u54c1\u8d28\u4e0b\u8f7d";
    public static final String labelC = "\u7eff\u94bb\u7279\u6743";
    public static final String labelD = "\u97f3\u4e50\u4e0b\u8f7d";
    public static final String labelE = "\u8d85\u5927\u4e91\u6b4c\u5355\u7a7a\u95f4";
    public static final String labelF = "\u9ad8\u54c1\u8d28\u8bd5\u542c";
    public static final String labelG = "\u65e0\u635f\u54c1\u8d28\u8bd5\u542c";
    private static final String primaryConfigUrl = "http://203.0.113.146/v3/static/app_android.json.z";
    private static final String fallbackConfigUrl = "http://config.example/v3/static/app_android.json.z";
    private static final boolean flagAa = flagO;
    public static String reportIdA = "10025955";
    public static String reportIdB = "10014186";
    public static String reportIdC = "10009428";
    public static String reportIdD = "10007025";
    public static String reportIdE = "10027178";
    public static String reportIdF = "10007024";
    public static String reportIdG = "10025528";
    public static String reportIdH = "10014390";
    public static String reportIdI = "10014361";
    public static String sourceIdB = "10000470";
    public static String sourceIdC = "72280";
    public static String sourceIdD = "10009429";
    public static String sourceIdE = "10011684";
    public static String sourceIdF = "10010560";
    public static String sourceIdG = "10014119";
    public static String sourceIdH = "10007027";
    public static String sourceIdI = "10007066";
    public static String sourceIdJ = "10009427";
    public static String sourceIdK = "10023461";
    public static String sourceIdL = "10023458";
    public static String sourceIdM = "10023460";
    public static String sourceIdN = "10026477";
    public static String sourceIdO = "10025648";
    public static String sourceIdP = "10025079";
    public static String sourceIdQ = "10014497";
    public static String sourceIdR = "10014430";
    public static String sourceIdS = "10007026";
    public static String sourceIdT = "10027485";
    
    /**
     * Filled lazily by getOsVersion or getUserAgent, whichever runs first. Both build the same
     * text, so once set it holds "android" or "android <release>".
     */
    private static String osVersionCache = null;
    
    static {
        ConfigPreferences.getInstance();
        newChannelType = ConfigPreferences.getInstance().getInt("KEY_NEW_CT", 4);
        versionCode = 1000001;
        // A runtime device check, so this non-final flag ends up reflecting the running device
        // rather than its initializer.
        flagY = DeviceUtil.isGingerbreadOrLater();
    }
    
    public static int getVersionCode() {
        return versionCode;
    }
    
    /**
     * Turns a dotted version name into a number by giving each part two decimal digits, starting
     * at 10^6 for the first part: "1.2.3" sums 1*10^6 + 2*10^4 + 3*10^2 = 1020300. Exceptions from
     * the package lookup or from parsing are logged and never thrown.
     */
    public static void initVersion(final Context context) {
        try {
            final PackageManager packageManager = context.getPackageManager();
            final PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null) {
                // A null versionName throws here, so versionCode keeps its previous value.
                final String[] split = packageInfo.versionName.split("\\.");
                // Sum into a local and publish only after every part parsed. A non-numeric part
                // then throws mid-loop and versionCode keeps its previous value.
                int code = 0;
                for (int i = 0; i < split.length; ++i) {
                    // Each term is computed in double and truncated to int at every step. A fifth
                    // part is scaled by 10^-2, so "1.2.3.4.5" reaches 1020304.05 and truncates to
                    // 1020304. A part of 100 or more spills into the digits of the part before it.
                    code = (int)(code + Integer.parseInt(split[i]) * Math.pow(10.0, 6 - i * 2));
                }
                versionCode = code;
            }
        }
        catch (Exception ex) {
            Logger.error(logTag, " E : ", ex);
        }
    }
    
    public static int getChannelType() {
        return newChannelType;
    }
    
    public static boolean isNewChannel() {
        return AppConfig.newChannelType == 26;
    }
    
    public static boolean isChannelTwo() {
        return AppConfig.newChannelType == 2;
    }
    
    private static boolean isChannelThree() {
        return AppConfig.newChannelType == 3;
    }
    
    private static boolean isFeatureOn() {
        return true;
    }
    
    private static boolean isFeatureOff() {
        return false;
    }
    
    private static String getConfigUrl() {
        // Debuggable builds get the primary URL; all other builds use the fallback.
        if (QQMusicUtil.isAppDebuggable()) {
            return primaryConfigUrl;
        }
        return fallbackConfigUrl;
    }
    
    private static String getDeviceModel() {
        String model = Build.MODEL;
        // A null or empty model falls back to "android".
        if (model == null || model.length() == 0) {
            model = "android";
        }
        return model;
    }
    
    /**
     * For a release of "9" the cached value becomes "android 9"; with no release it stays
     * "android".
     */
    private static String getOsVersion() {
        if (osVersionCache == null) {
            osVersionCache = "android";
            final String release = Build.VERSION.RELEASE;
            if (release != null && release.length() > 0) {
                osVersionCache += " " + release;
            }
        }
        return osVersionCache;
    }
    
    /**
     * With versionCode 1020300 and release "9" the result is "QQMusic 1020300(android 9)", with no
     * space before the parenthesis.
     */
    private static String getUserAgent() {
        final StringBuilder builder = new StringBuilder().append("QQMusic ").append(versionCode).append("(");
        if (osVersionCache == null) {
            osVersionCache = "android";
            final String release = Build.VERSION.RELEASE;
            if (release != null && release.length() > 0) {
                osVersionCache += " " + release;
            }
        }
        return builder.append(osVersionCache).append(")").toString();
    }
    
    private static boolean isDeviceValid() {
        return QQMusicUtil.isDebuggable(UtilContext.getApp());
    }
}
