/*
 * Gathers device facts for the app: telephony identifiers, SIM operator codes, the Wi-Fi MAC,
 * screen and window sizes, memory, CPU ABI, core count and frequency, SDK-level checks, and
 * whether su-style binaries exist. Most lookups go through TelephonyUtil's TelephonyManager,
 * Android system services, files under /proc and /sys, or a spawned process. When a source is
 * missing or throws, each lookup falls back to an empty string, null, zero or "UNKNOWN". Many
 * results are cached in static fields, so the first stored value is reused for the life of the
 * process. Of these, only getOpenUdid is synchronized.
 */
package com.tencent.qqmusic.innovation.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.tencent.qqmusic.innovation.common.filelog.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.URL;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

public final class DeviceUtil {

    private static final String LOG_TAG = "Util4Phone";

    public static final String MNC_MOBILE_1 = "46000"; // 中国移动专用
    public static final String MNC_MOBILE_2 = "46002"; // 中国移动专用
    public static final String MNC_UNICOM_1 = "46001"; // 联通专用
    public static final String MNC_UNICOM_2 = "46006"; // 联通专用
    public static final String MNC_TELECOM = "46003"; // 电信专用
    public static final String MIUI_VERSION_PROPERTY = "ro.miui.ui.version.name";

    /**
     * Mode codes for checkSdkVersion; any other value makes that method return true.
     */
    public static final int COMPARE_GE = 0;
    public static final int COMPARE_LT = 1;
    public static final int COMPARE_GT = 2;
    public static final int COMPARE_LE = 3;

    /**
     * Cached screen size in pixels, where 0 means not yet read; either size getter and
     * getContentHeight fill both fields from one DisplayMetrics read.
     */
    private static int screenWidth = 0;
    private static int screenHeight = 0;
    /**
     * -1 marks the top as not yet measured; getVisibleTop replaces it with the first measured
     * frame top.
     */
    private static int visibleTop = -1;
    /**
     * Filled by getDeviceId; an empty value is stored but not treated as a cache hit, so the next
     * call asks the TelephonyManager again.
     */
    private static String deviceId;
    public static String deviceUuid;
    public static String openUdid;

    /**
     * After a failed or empty read this holds "UNKNOWN", which is also treated as a cache hit.
     */
    private static String systemPropertyCache; // getprop 读取结果的缓存

    public static final String CPU_INFO_PATH = "/proc/cpuinfo";

    private static boolean isRooted() {
        // The same directory list as isBinaryInPath; the first directory holding an entry named su
        // ends the search with true.
        String[] searchPlaces = {"/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/",
                "/data/local/bin/", "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/"};

        boolean rooted = false;
        for (String place : searchPlaces) {
            if (new File(place + "su").exists()) {
                rooted = true;
                break;
            }
        }
        return rooted;
    }

    /**
     * 通过ActivityManager判断应用是否处于后台
     * 
     * @param context
     * @return 是否处于后台
     */
    private static boolean isAppInBackground(Context context) {
        // Only the entry whose process name equals this package decides the result: importance
        // BACKGROUND or PERCEPTIBLE counts as background, and any other importance counts as
        // foreground. A null list or no matching entry yields false.
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = mActivityManager
                .getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                Logger.info("devuser", "appProcess.importance:" + appProcess.importance);
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND
                        || appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE) {
                    Logger.info("devuser", "Background App:" + appProcess.processName);
                    return true;
                } else {
                    Logger.info("devuser", "Foreground App:" + appProcess.processName);
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * 返回应用程序在清单文件中配置的版本号
     */
    public static String getAppVersionName(Context context) {
        try {
            // Flags 0 asks for no extra package details; any exception, such as an unknown
            // package, yields null.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            if (packageInfo != null) {
                return packageInfo.versionName;
            }
        } catch (Exception e) {}
        return null;
    }

    /**
     * 唯一的设备ID： GSM手机的 IMEI 和 CDMA手机的 MEID. Return empty string if device ID is not available.
     */
    private static String getDeviceId(Context context) {
        // A cached non-empty id returns at once; an empty cached id falls through and is looked up
        // again.
        if (deviceId != null && !TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }

        if (context == null) {
            return "";
        }

        TelephonyManager tm = TelephonyUtil.getTelephonyManager(context);
        if (tm == null) {
            return "";
        }

        // A null id is stored as empty, so every path of this method returns a non-null string.
        deviceId = tm.getDeviceId();
        if (deviceId == null) {
            deviceId = "";
        }

        return deviceId;
    }

    /**
     * 取得设备的IMSI，具体用法为： String subscriberId = getSubscriberId(this);
     * 
     * @param context
     * @return
     */
    private static String getSubscriberId(Context context) {
        // Not cached; getMccPrefix and getMncDigit call this each time their own field is still
        // null.
        if (context == null) {
            return null;
        }

        String subscriberId = null;
        TelephonyManager manager = TelephonyUtil.getTelephonyManager(context);
        if (manager == null) {
            return null;
        }

        subscriberId = manager.getSubscriberId();

        return subscriberId;
    }

    /**
     * 取得设备的IMSI
     * 
     * @param context
     * @return
     */
    private static String getImsi(Context context) {
        if (context != null) {
            TelephonyManager manager = TelephonyUtil.getTelephonyManager(context);
            if (manager != null) {
                return manager.getSubscriberId();
            }
        }
        return null;
    }

    /**
     * 得到 SIM 卡序列号
     * 
     * @param context
     * @return
     */
    private static String getSimSerialNumber(Context context) {
        // A missing context or manager yields an empty string, but a null from getSimSerialNumber
        // itself is returned as null.
        if (context == null) {
            return "";
        }

        TelephonyManager tm = TelephonyUtil.getTelephonyManager(context);
        if (tm == null) {
            return "";
        }

        String number = tm.getSimSerialNumber();

        return number;
    }

    /**
     * 取得设备的MAC地址
     * 
     * @param con 上下文指针
     * @return 当前设备的mac地址
     */
    private static String getMacAddress(Context con) {
        // Starts empty, so a null WifiManager or WifiInfo returns an empty string.
        String mac = "";
        try {
            WifiManager wifi = (WifiManager) con.getSystemService(Context.WIFI_SERVICE);
            if (wifi != null) {
                WifiInfo info = wifi.getConnectionInfo();

                if (info != null) {
                    mac = info.getMacAddress();
                }
            }

            if (mac == null || mac.length() <= 0) {
                // 未取到MAC地址
                return mac;
            }

            // 首字节为0的mac地址视为无效
            byte[] data = mac.getBytes();
            if (data == null || data.length <= 0) {
                return mac;
            }
            // Scans the characters before the first colon, and any character other than '0'
            // returns the address unchanged. For example, "00:1a:…" has the first group "00", the
            // loop finishes, and "" is returned, while "02:00:…" stops at '2' and is returned as
            // is.
            for (int i = 0; i < data.length && data[i] != ':'; ++i) {
                if (data[i] != '0') {
                    return mac;
                }
            }

            return "";

        } catch (Throwable e) {
            // Any throwable is logged, and the value mac held at that moment is returned.
            Logger.error(LOG_TAG, " E : ", e);
        }
        return mac;
    }

    /**
     * 根据传感器角度返回对应的屏幕方向值，不在范围内时返回 -1
     */
    private static int getOrientationForAngle(int angle) {
        // Angles from 270 to 300 map to 0; angles from 60 to 90 map to 8 on SDK 8 and above and to
        // 0 below that; every other angle gives -1.
        if (angle <= 300 && angle >= 270) {
            return 0;
        }
        if (angle >= 60 && angle <= 90) {
            if (Build.VERSION.SDK_INT >= 8) {
                return 8;
            }
            return 0;
        }
        return -1;
    }

    private static String getMccPrefix(Context context) {
        // Stores the first two characters of a 15-character subscriber id, so "460001234567890"
        // gives "46". Any other length leaves the field null, and a later call tries again.
        if (mccPrefix == null && context != null) {
            String subscriberId = getSubscriberId(context);
            if (subscriberId != null && subscriberId.length() == 15) {
                mccPrefix = subscriberId.substring(0, 2);
            }
        }
        return mccPrefix;
    }

    private static String getMncDigit(Context context) {
        if (mncDigit != null) {
            return mncDigit;
        }
        if (context != null) {
            String subscriberId = getSubscriberId(context);
            if (subscriberId != null && subscriberId.length() == 15) {
                // substring(3, 4) takes the one character at index 3, so "460001234567890" gives
                // "0".
                mncDigit = subscriberId.substring(3, 4);
            }
        }
        return mncDigit;
    }

    /**
     * Public caches filled lazily by getMccPrefix and getMncDigit; null means not yet derived.
     */
    public static String mccPrefix;

    public static String mncDigit;

    /**
     * 获取当前手机型号
     * 
     * @return
     */
    private static String getModel() {
        return android.os.Build.MODEL;
    }

    private static int getScreenWidth(Context context) {
        // Only a positive cached width short-circuits; a zero width from the metrics is stored, so
        // the metrics are read again on the next call.
        if (screenWidth > 0) {
            return screenWidth;
        }

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        if (metrics != null) {
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        }

        return screenWidth;
    }

    private static int getScreenHeight(Context context) {
        if (screenHeight > 0) {
            return screenHeight;
        }

        // Stores both sizes, so a later getScreenWidth call reuses this read.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        if (metrics != null) {
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        }

        return screenHeight;
    }

    /**
     * 获取窗口可见区域的顶部位置，结果会被缓存。
     */
    private static float getVisibleTop(Context context) {
        // The context must be an Activity, otherwise the cast throws. The first measured top, even
        // 0, is kept for the life of the process.
        if (visibleTop < 0) {
            Rect frame = new Rect();
            ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            visibleTop = frame.top;
        }
        return visibleTop;
    }

    /************************ 单位转换 ********************************************************/
    /**
     * sp 转换为px
     * 
     * @param ctx
     * @param spValue
     * @return
     */
    private static float spToPx(Context ctx, float spValue) {
        // Scales by the display's scaledDensity, which follows the user's font size; for example,
        // 14sp at a scale of 2.0 gives 28px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, ctx.getResources()
                .getDisplayMetrics());
    }

    /**
     * dp 转换为px
     * 
     * @param ctx
     * @param dpValue
     * @return
     */
    private static float dpToPx(Context ctx, float dpValue) {
        // Scales by the display density; for example, 16dp at density 3.0 gives 48px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, ctx.getResources()
                .getDisplayMetrics());
    }

    /**
     * 获取内存总大小(kB)
     */
    private static long getTotalMemory() {
        long mTotal = 0;
        try {
            // /proc/meminfo读出的内核信息进行解释
            String path = "/proc/meminfo";

            // Reads only the first line, for example "MemTotal: 3915456 kB"; removing the
            // non-digits leaves "3915456", which parseInt turns into 3915456.
            FileReader fileReader = new FileReader(path);
            BufferedReader br = new BufferedReader(fileReader, 8192);
            String firstLine = br.readLine();
            // beginIndex
            int begin = firstLine.indexOf("MemTotal:");
            String totalMemorySize = firstLine.substring(begin);
            String usedSize = totalMemorySize.replaceAll("\\D+", "");
            mTotal = Integer.parseInt(usedSize);
            br.close();

        } catch (IOException e) {
            // Only IOException is caught here, and in that case 0 is returned.
            Logger.error(LOG_TAG, e);
        }

        return mTotal;
    }

    /**
     * 获取当前系统的版本
     * 
     * @return
     */
    private static String getReleaseVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    private static boolean isChinaMobile(Context context) {
        // Compares the whole operator code string against the two constants; a null operator
        // matches neither.
        String simOperator = getSimOperator(context);
        return MNC_MOBILE_1.equals(simOperator) || MNC_MOBILE_2.equals(simOperator);
    }

    private static boolean isChinaUnicom(Context context) {
        String simOperator = getSimOperator(context);
        return MNC_UNICOM_1.equals(simOperator) || MNC_UNICOM_2.equals(simOperator);
    }

    private static boolean isChinaTelecom(Context context) {
        String simOperator = getSimOperator(context);
        return MNC_TELECOM.equals(simOperator);
    }

    private static String getDeviceUuid(Context context) {
        // Built once. The high 64 bits come from the ANDROID_ID hash. The low bits are the device
        // id hash shifted into the upper 32 bits, OR'd with the SIM serial hash. That serial hash
        // is sign-extended to long first, so a negative hash also sets all upper 32 bits. Removing
        // the dashes leaves 32 hex characters.
        if (deviceUuid == null) {
            TelephonyManager tm = TelephonyUtil.getTelephonyManager(context);
            String tmDevice = "", tmSerial = "", androidId = "";
            if (tm != null) {
                // Concatenating with "" turns a null result into the text "null", so hashCode is
                // never called on null.
                tmDevice = "" + tm.getDeviceId();
                tmSerial = "" + tm.getSimSerialNumber();
            }
            androidId = "" + Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            UUID deviceUuid = new UUID((long) (androidId.hashCode()),
                    (long) ((long) tmDevice.hashCode() << 32 | tmSerial.hashCode()));
            if (deviceUuid.toString() != null) {
                DeviceUtil.deviceUuid = deviceUuid.toString().replace("-", "");
            }
        }
        return deviceUuid;
    }

    /**
     * Synchronized, so concurrent first calls build one value. Unlike getDeviceUuid, the current
     * time in milliseconds is OR'd into the low bits, so a value built at another moment usually
     * differs, and the result lives only in this static field.
     */
    private static synchronized String getOpenUdid(Context context) {
        if (openUdid == null) {
            TelephonyManager tm = TelephonyUtil.getTelephonyManager(context);
            String tmDevice = "", tmSerial = "", androidId = "";
            if (tm != null) {
                tmDevice = "" + tm.getDeviceId();
                tmSerial = "" + tm.getSimSerialNumber();
            }
            androidId = "" + Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            UUID deviceUuid = new UUID((long) (androidId.hashCode()), (long) ((long) tmDevice
                    .hashCode() << 32 | tmSerial.hashCode() | System.currentTimeMillis()));
            if (deviceUuid.toString() != null) {
                DeviceUtil.openUdid = deviceUuid.toString().replace("-", "");
            }

            Logger.debug("UUIDCHECKREVIEW", "create new OPENUDID2:" + openUdid);
        }
        return openUdid;
    }

    /**
     * 获取当前cpu abi
     * 
     * @return abi
     */
    @Deprecated
    private static String getCpuAbi() {
        // Starts from CPU_ABI and CPU_ABI2; SUPPORTED_ABIS is read by reflection, taking its first
        // two entries, only when CPU_ABI is null. The two strings are joined with no separator, so
        // "armeabi-v7a" and "armeabi" give "armeabi-v7aarmeabi"; a null second ABI leaves just the
        // first.
        String abi = android.os.Build.CPU_ABI;
        String abi2 = null;
        try {
            abi2 = android.os.Build.CPU_ABI2;
        } catch (Exception e) {
            Logger.error(LOG_TAG, " E : ", e);
        }

        if (abi == null) {
            try {
                Field field = android.os.Build.class.getDeclaredField("SUPPORTED_ABIS");
                String[] supportedAbis = (String[]) field.get(null);

                if (supportedAbis != null && supportedAbis.length > 0) {
                    abi = supportedAbis[0];
                    if (supportedAbis.length > 1) {
                        abi2 = supportedAbis[1];
                    }
                }
            } catch (Exception e) {
                Logger.error(LOG_TAG, " E : ", e);
            }
        }

        if (abi2 == null) {
            return abi;
        } else {
            return abi + abi2;
        }
    }

    /**
     * 获取当前运行cpu abi(小写)
     * 
     * @return abi
     */
    @Deprecated
    private static String getCpuAbiLowerCase() {
        // A null ABI passes through unchanged.
        String abi = getCpuAbi();
        if (abi != null) {
            return abi.toLowerCase();
        }
        return abi;
    }

    @Deprecated
    private static boolean isArmV7() {
        try {
            String abiLowerCase = getCpuAbiLowerCase();
            if (abiLowerCase == null) {
                return false;
            }
            // contains is applied to the joined ABI string, so "x86" or "mips" anywhere, even in
            // the second ABI, makes the result false.
            if (!abiLowerCase.contains("x86") && !abiLowerCase.contains("mips")
                    && abiLowerCase.contains("armeabi-v7a")) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, " E : ", e);
            return false;
        }
    }

    /**
     * 获取CPU核心数
     * 
     * @return
     */
    @Deprecated
    private static int getCpuCoreCount() {
        // Accepts names made of "cpu" plus exactly one digit, so cpu0 to cpu9 are counted while
        // cpufreq, cpuidle and cpu10 are not.
        class CpuDirFilter implements FileFilter {
            @Override
            public final boolean accept(File pathname) {
                if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                    return true;
                }
                return false;
            }
        }

        try {
            File dir = new File("/sys/devices/system/cpu/");
            // A null listing, such as for a missing or unreadable directory, leads to 0, while a
            // thrown exception returns 1.
            File[] files = dir.listFiles(new CpuDirFilter());
            if (files != null) {
                return files.length;
            }
        } catch (Exception e) {
            return 1;
        }

        return 0;
    }

    /**
     * 获取最大CPU频率
     * 
     * @return
     */
    @Deprecated
    private static long getMaxCpuFreq() {
        long maxFreq = 0;

        ProcessBuilder cmd;
        Process p = null;
        try {
            // Runs cat in a child process and parses its first output line as a long. IO or number
            // errors leave 0, and the finally block destroys the process in every case.
            String[] args = {"/system/bin/cat",
                    "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};
            cmd = new ProcessBuilder(args);
            p = cmd.start();
            InputStream in = p.getInputStream();
            BufferedReader read = new BufferedReader(new InputStreamReader(in));
            String line = read.readLine();
            if (line != null) {
                maxFreq = Long.valueOf(line);
            }
        } catch (IOException ex) {
            Logger.error(LOG_TAG, ex);
        } catch (NumberFormatException ex) {
            Logger.error(LOG_TAG, ex);
        } finally {
            if (p != null) {
                p.destroy();
            }
        }

        return maxFreq;
    }

    /**
     * 设备是否支持4.0
     * 
     * @return
     */
    private static boolean isIceCreamSandwichOrLater() {
        return android.os.Build.VERSION.SDK_INT >= 14;
    }

    /**
     * 设备是否支持4.1
     * 
     * @return
     */
    private static boolean isJellyBeanOrLater() {
        return android.os.Build.VERSION.SDK_INT >= 16;
    }

    /**
     * 判断设备是否为3.0以上
     * 
     * @return
     */
    private static boolean isHoneycombOrLater() {
        return android.os.Build.VERSION.SDK_INT >= 11;
    }

    /**
     * 判断设备是否为Gingerbread 2.3以上
     * 
     * @return
     */
    public static boolean isGingerbreadOrLater() {
        return android.os.Build.VERSION.SDK_INT >= 9;
    }

    /**
     * 判断sdk版本是否大于等于14
     * 
     * @return
     */
    private static boolean isSdkAtLeast14() {
        return android.os.Build.VERSION.SDK_INT >= 14;
    }

    /**
     * 判断设备是否是小米,并且当前miui版本为V6
     * 
     * @return
     */
    private static boolean isMiuiV6() {
        boolean result = false;
        // && short-circuits, so on a device whose manufacturer isn't Xiaomi no getprop process is
        // started.
        if (android.os.Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")
                && "V6".equalsIgnoreCase(getSystemProperty(MIUI_VERSION_PROPERTY))) {
            result = true;
        }
        return result;
    }

    /**
     * 比较sdk版本号
     * 
     * @param version 需要比较的sdk
     * @param mode 比较模式，大于，小于，大于等于，小于等于
     * @return
     */
    private static boolean checkSdkVersion(int version, int mode) {
        // Starts at true, so a mode outside the four COMPARE_ constants passes. For example, with
        // SDK 28 and version 21, COMPARE_GT gives true and COMPARE_LE gives false.
        boolean result = true;
        if (mode == COMPARE_GE) {
            result = Build.VERSION.SDK_INT >= version;
        }
        else if (mode == COMPARE_LT) {
            result = Build.VERSION.SDK_INT < version;
        }
        else if (mode == COMPARE_GT) {
            result = Build.VERSION.SDK_INT > version;
        }
        else if (mode == COMPARE_LE) {
            result = Build.VERSION.SDK_INT <= version;
        }
        return result;
    }

    private static String resolveHostAddress(String host) {
        if (TextUtils.isEmpty(host)) {
            return "";
        }

        // Resolves on a separate thread and waits only 100 ms. If the lookup hasn't finished by
        // then, the initial null is returned; a lookup that fails sets an empty string.
        HostResolver resolver = new HostResolver(host);
        resolver.start();
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            Logger.error(LOG_TAG, " E : ", e);
        }
        return resolver.hostAddress;
    }

    /**
     * Thread that resolves one host; hostAddress is volatile so the calling thread sees the value
     * written in run.
     */
    static final class HostResolver extends Thread {

        public volatile String hostAddress = null;
        public String host = null;

        public HostResolver(String url) {
            host = url;
        }

        public final String getHostAddress() {
            return hostAddress;
        }

        @Override
        public final void run() {
            try {

                if (!host.startsWith("http://")) {
                    host = "http://" + host;
                }
                URL url = new URL(host);
                InetAddress addr = InetAddress.getByName(url.getHost());
                hostAddress = addr.getHostAddress();
            } catch (Exception e) {
                Logger.error(LOG_TAG, " E : ", e);
                hostAddress = "";
            }
        }
    }

    /**
     * 获取当前使用的SIM卡键值
     * 
     * @return
     */
    private static String getSimOperator(Context context) {
        if (context != null) {
            TelephonyManager telManager = TelephonyUtil.getTelephonyManager(context);
            if (telManager != null) {
                // Returns the operator code that the isChina* checks compare against the MNC_
                // constants.
                String operator = telManager.getSimOperator();
                return operator;
            }
        }
        return null;
    }

    /**
     * 获取cpu信息
     * 
     * @return /proc/cpuinfo 的内容
     */
    @Deprecated
    private static String getCpuInfo() {

        // Gathers each line of the file followed by "\n"; any throwable is logged, and the text
        // read so far is returned.
        StringBuffer info = new StringBuffer();

        try {
            BufferedReader reader = new BufferedReader(new FileReader(new File(CPU_INFO_PATH)));
            String line = null;
            while ((line = reader.readLine()) != null) {
                info.append(line + "\n");
            }
            reader.close();
        } catch (Throwable t) {
            Logger.error(LOG_TAG, "Exception : ", t);
        }
        return info.toString();
    }

    /**
     * Gets a system property.
     * 
     * @param key
     * @return The system property, or "UNKNOWN" if not available.
     */
    private static String getSystemProperty(String key) {
        // A non-empty cached value is returned without starting getprop.
        if (!TextUtils.isEmpty(systemPropertyCache)) {
            return systemPropertyCache;
        }
        BufferedReader bufferedReader = null;
        Process process = null;
        try {
            // Keeps only the first line that getprop prints; an empty or null line is stored and
            // returned as "UNKNOWN".
            process = Runtime.getRuntime().exec("getprop " + key);
            bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()), 1024);
            systemPropertyCache = bufferedReader.readLine();
            if (TextUtils.isEmpty(systemPropertyCache)) {
                systemPropertyCache = "UNKNOWN";
            }
            return systemPropertyCache;
        } catch (IOException e) {
            Logger.error(LOG_TAG, " E : ", e);
            // The failure result is stored too, so later calls don't start getprop again.
            systemPropertyCache = "UNKNOWN";
            return "UNKNOWN";
        }
        finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    Logger.error(LOG_TAG, " E : ", e);
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
    }

    /**
     * 判断TV上的APP 是否在前台
     * 
     * @param context
     * @return 是否在前台
     */
    private static boolean isTvAppRunningTop(Context context) {

        boolean result = false;
        ActivityManager am;
        List<ActivityManager.RunningTaskInfo> taskInfoList = null;
        String packageName = "com.tencent.qqmusictv";
        try {
            am = (ActivityManager) (context.getSystemService(Context.ACTIVITY_SERVICE));
            // Asks for at most 5 tasks; an exception or an OutOfMemoryError both give false.
            taskInfoList = am.getRunningTasks(5);
        } catch (Exception e) {
            Logger.error(LOG_TAG, " E : ", e);
            return false;
        } catch (OutOfMemoryError e) {
            Logger.error(LOG_TAG, e);
            return false;
        }

        if (taskInfoList == null) {
            return false;
        }

        if (taskInfoList.size() == 0) {
            return false;
        }

        // Because of the unconditional break, only the first entry, the most recent task, is
        // examined.
        for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
            if (taskInfo.baseActivity.getPackageName().equals(packageName)) {
                return true;
            }
            break;
        }
        return result;
    }

    /**
     * 指定的可执行文件是否存在于常见路径中
     * 
     * @return true 存在，false 不存在
     */
    private static boolean isBinaryInPath(String arg) {
        // arg is appended directly to each directory, so it must not start with a slash; the first
        // directory that has it returns true.
        String[] searchPaths = {"/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/",
                "/data/local/bin/", "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/"};

        boolean found = false;
        for (String search : searchPaths) {
            if (new File(search + arg).exists()) {
                found = true;
                break;
            }
        }

        return found;
    }

    private static boolean isLollipopOrOlder() {
        // The bound is inclusive, so SDK 21 itself counts.
        return android.os.Build.VERSION.SDK_INT <= 21;
    }

    private static boolean isKitKatOrLater() {
        return android.os.Build.VERSION.SDK_INT >= 19;
    }

    /**
     * 屏幕高度减去状态栏高度
     */
    private static int getContentHeight(Context context) {
        // Fills the shared size cache when it is empty, as the size getters do.
        if (screenHeight <= 0) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            if (dm != null) {
                screenWidth = dm.widthPixels;
                screenHeight = dm.heightPixels;
            }
        }
        int contentHeight = screenHeight;
        int statusBarHeight = 0;
        try {
            // Looks up the status bar height resource id by reflection on the internal dimension
            // class, then converts it to pixels. Any failure returns the full screen height
            // instead.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            Logger.error(LOG_TAG, e);
            return contentHeight;
        }
        return (contentHeight - statusBarHeight);
    }

}
