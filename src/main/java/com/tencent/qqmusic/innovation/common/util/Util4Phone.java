/*
 * Collects device, system and app facts for the rest of the program: SDK-level checks, unit
 * conversion, getprop and /proc reads, CPU ABI strings, screen size, generated device IDs, host
 * lookup, Wi-Fi MAC, process importance and status-bar height. Everything is static. Several
 * results are cached in public static fields after the first successful call and are never
 * refreshed, so later calls skip the system query: system property, screen size, device ID, open
 * UDID and status-bar height. The screen width and height share one cache, and either getter fills
 * both. The carrier helpers build on getImsi, and the MCC/MNC helpers build on getImei, both of
 * which return null here.
 */
package com.tencent.qqmusic.innovation.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Window;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.URL;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * 手机配置相关
 */
public class Util4Phone {
    public static final String TAG = "Util4Phone";
    /**
     * Carrier codes that isChinaMobile, isChinaUnicom and isChinaTelecom compare, by exact string
     * equality, with the value from getImsi.
     */
    public static final String CODE_MOBILE_A = "46000";
    public static final String CODE_MOBILE_B = "46002";
    public static final String CODE_UNICOM_A = "46001";
    public static final String CODE_UNICOM_B = "46006";
    public static final String CODE_TELECOM = "46003";

    /**
     * Returns a fixed value without querying the device, like the isSupportedX checks below, which
     * each return true on every device.
     */
    public static boolean isFeatureDisabled() {
        return false;
    }

    public static boolean isSupportedSdk() {
        return true;
    }

    public static boolean isSupportedP() {
        return true;
    }

    public static boolean isSupportedO() {
        return true;
    }

    public static boolean isSupportedN() {
        return true;
    }

    public static boolean isSupportedM() {
        return true;
    }

    public static boolean isSupportedL() {
        return true;
    }

    /**
     * Operator codes for compareSdkVersion; each selects which comparison is made between
     * Build.VERSION.SDK_INT and the given level.
     */
    public static final int OP_GREATER_EQUAL = 0;
    public static final int OP_LESS = 1;
    public static final int OP_GREATER = 2;
    public static final int OP_LESS_EQUAL = 3;

    /**
     * Compares the running SDK level against sdkInt with the chosen operator, e.g. on SDK 28,
     * compareSdkVersion(26, OP_GREATER_EQUAL) is true and compareSdkVersion(26, OP_LESS) is false.
     */
    public static boolean compareSdkVersion(int sdkInt, int op) {
        if (op == OP_GREATER_EQUAL) {
            if (android.os.Build.VERSION.SDK_INT >= sdkInt) {
                return true;
            } else {
                return false;
            }
        } else if (op == OP_LESS) {
            if (android.os.Build.VERSION.SDK_INT < sdkInt) {
                return true;
            } else {
                return false;
            }
        } else if (op == OP_GREATER) {
            if (android.os.Build.VERSION.SDK_INT > sdkInt) {
                return true;
            } else {
                return false;
            }
        } else if (op == OP_LESS_EQUAL) {
            if (android.os.Build.VERSION.SDK_INT <= sdkInt) {
                return true;
            } else {
                return false;
            }
        }

        // Any op value other than the four constants falls through to here and counts as a match.
        return true;
    }

    // CPU信息
    public static final String CPU_INFO_PATH = "/proc/cpuinfo";

    /**
     * Scales sp by the context's display metrics, which include the user's font scale, so the same
     * sp can give different pixels on the same screen.
     */
    public static final float spToPx(Context context, final float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /**
     * Multiplies by the display density, e.g. 10 dip at density 2.0 gives 20.0 px; the result is a
     * float and is not rounded.
     */
    public static final float dipToPx(Context context, final float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    /**
     * A one-entry cache for getSystemProperty: only the most recent item and its value are kept,
     * so asking for a different item replaces both.
     */
    public static String sPropertyValue;
    private static String sPropertyItem;

    /**
     * Runs the shell command "getprop <item>" and keeps only the first line of its output as the
     * value.
     */
    public static String getSystemProperty(String item) {
        // Any non-empty cached value for the same item, including "UNKNOWN" after a failure, is
        // returned without running getprop again.
        if (TextUtils.equals(item, sPropertyItem) && !TextUtils.isEmpty(sPropertyValue)) {
            return sPropertyValue;
        }
        // The item is recorded before the command runs, so a failed lookup still leaves "UNKNOWN"
        // cached under this item and later calls return it without retrying.
        sPropertyItem = item;
        BufferedReader reader = null;
        Process prop = null;
        try {
            prop = Runtime.getRuntime().exec("getprop " + item);
            reader = new BufferedReader(new InputStreamReader(prop.getInputStream()), 1024);
            sPropertyValue = reader.readLine();
            // Empty or missing output (readLine returns null at end of stream) is normalised to
            // "UNKNOWN", so callers never get null from this method.
            if (TextUtils.isEmpty(sPropertyValue)) {
                sPropertyValue = "UNKNOWN";
            }
            return sPropertyValue;
        } catch (IOException e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util4Phone",
                    "getSystemProperty");
            MLog.k(TAG, " E : ", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util4Phone",
                            "getSystemProperty");
                    MLog.k(TAG, " E : ", e);
                }
            }
            // The child process is destroyed on every path, including success, once its first line
            // has been read.
            if (prop != null) {
                prop.destroy();
            }
        }
        // Reached only when exec or readLine threw an IOException.
        sPropertyValue = "UNKNOWN";
        return sPropertyValue;
    }

    public static final String MIUI_VERSION_PROPERTY = "ro.miui.ui.version.name";

    /**
     * True only when the manufacturer is Xiaomi (any case) and the MIUI version property reads
     * "V6"; calling it replaces whatever property getSystemProperty had cached.
     */
    public static boolean isMiuiV6() {
        return Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")
                && "V6".equalsIgnoreCase(getSystemProperty(MIUI_VERSION_PROPERTY));
    }

    /**
     * 获取内存总量
     */
    public static long getTotalMemory() {
        // Stays 0 when /proc/meminfo cannot be read, so 0 means unknown to callers.
        long totalMemory = 0;
        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader reader = new BufferedReader(fileReader, 8192);
            String line = reader.readLine();
            // Only the first line is examined; e.g. "MemTotal:  3875124 kB" becomes "3875124" once
            // non-digits are removed, giving 3875124 in the file's kB units.
            int index = line.indexOf("MemTotal:");
            String memtotal = line.substring(index);
            memtotal = memtotal.replaceAll("\\D+", "");
            totalMemory = Integer.parseInt(memtotal);
            reader.close();
        } catch (IOException e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util4Phone", "getTotalMemory");
            MLog.l(TAG, e);
        }
        return totalMemory;
    }

    /**
     * 返回手机型号
     */
    public static String getModel() {
        return android.os.Build.MODEL;
    }

    /**
     * 读取 /proc/cpuinfo 的内容
     */
    @Deprecated
    public static String getCpuInfo() {
        // Appends each line of /proc/cpuinfo with "\n"; any Throwable ends the read and returns
        // what was collected so far, which is empty if opening failed.
        StringBuffer sb = new StringBuffer();
        try {
            BufferedReader bufferedReader = new BufferedReader(new FileReader(new File(CPU_INFO_PATH)));
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line + "\n");
            }
            bufferedReader.close();
        } catch (Throwable e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util4Phone", "getCPUInfo");
            MLog.k(TAG, "Exception : ", e);
        }
        return sb.toString();
    }

    @Deprecated
    public static String getCpuInfoInternal() {
        // Builds a single ABI string from the primary and secondary ABIs, in that order.
        String cpuAbi1 = Build.CPU_ABI;
        String cpuAbi2 = null;
        try {
            // Read inside a try so a failure here leaves cpuAbi2 null and falls back to the
            // primary ABI alone.
            cpuAbi2 = Build.CPU_ABI2;
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util4Phone",
                    "getCpuInfoInternal");
            MLog.k(TAG, " E : ", e);
        }
        // When CPU_ABI is null, the first two entries of Build.SUPPORTED_ABIS, read by reflection,
        // take the places of the primary and secondary ABI.
        if (cpuAbi1 == null) {
            try {
                String[] supportedAbis = (String[]) Build.class.getDeclaredField("SUPPORTED_ABIS").get(null);
                // supportedAbis不为空，那么则尝试利用cpuAbi为空的场景
                if (supportedAbis != null && supportedAbis.length > 0) {
                    cpuAbi1 = supportedAbis[0];
                    if (supportedAbis.length > 1) {
                        cpuAbi2 = supportedAbis[1];
                    }
                }
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util4Phone",
                        "getCpuInfoInternal");
                MLog.k(TAG, " E : ", e);
            }
        }

        // The two ABIs are joined with no separator, e.g. "arm64-v8a" and "armeabi-v7a" give
        // "arm64-v8aarmeabi-v7a"; with no second ABI only the first is returned.
        return cpuAbi2 == null ? cpuAbi1 : cpuAbi1 + cpuAbi2;
    }

    /**
     * 系统主CPU支持的abi，按优先级从高到低不带分隔符拼接起来，并转为小写
     */
    @Deprecated
    public static String getCpuAbiLowerCase() {
        // Lower-casing lets isArmV7Abi use plain contains checks.
        String cpuAbi = getCpuInfoInternal();
        if (cpuAbi != null) {
            return cpuAbi.toLowerCase();
        }
        return cpuAbi;
    }

    @Deprecated
    public static boolean isArmV7Abi() {
        try {
            String cpuAbi = getCpuAbiLowerCase();
            if (cpuAbi == null) {
                return false;
            }
            // Any x86 or mips ABI in the joined string makes the result false even if
            // "armeabi-v7a" also appears; e.g. "arm64-v8aarmeabi-v7a" gives true and
            // "x86armeabi-v7a" gives false.
            if (!cpuAbi.contains("x86") && !cpuAbi.contains("mips")) {
                return cpuAbi.contains("armeabi-v7a");
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util4Phone",
                    "cpuVersionAvailable");
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util4Phone",
                    "cpuVersionAvailable");
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util4Phone",
                    "cpuVersionAvailable");
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util4Phone",
                    "cpuVersionAvailable");
            MLog.k(TAG, " E : ", e);
        }
        return false;
    }

    /**
     * 获取手机的操作系统版本号
     *
     * @return 操作系统版本号
     */
    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 返回应用版本名
     */
    public static String getVersionName(Context context) {
        // Looks up this app's own package; returns null when the lookup throws or versionName is
        // unset.
        String version = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null) {
                version = packageInfo.versionName;
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util4Phone", "getVersionName");
        }
        return version;
    }

    /**
     * Shared cache filled from the display metrics by whichever screen getter runs first; a value
     * of 0 means not yet read.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;

    public static int getScreenWidth(Context context) {
        // Once the width is positive it is never read again, so later metric changes are not
        // picked up.
        if (screenWidth > 0) {
            return screenWidth;
        }

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if (dm != null) {
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
        }
        return screenWidth;
    }

    public static int getScreenHeight(Context context) {
        if (screenHeight > 0) {
            return screenHeight;
        }

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if (dm != null) {
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
        }
        return screenHeight;
    }

    public static int getContentHeightPixel(Context context) {
        // Subtracts the status-bar height from the cached screen height; if the reflective lookup
        // fails in any way, the full screen height is returned.
        int heightPixel = Util4Phone.getScreenHeight(context);
        try {
            // Reads the resource id of status_bar_height from the internal dimen class by
            // reflection and resolves it to pixels through the app's resources.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            heightPixel -= context.getResources().getDimensionPixelSize(x);
        } catch (final Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util4Phone",
                    "getScreenContentHeightPixel");
            MLog.l(TAG, e);
        }

        return heightPixel;
    }

    /**
     * Maps a sensor angle in degrees to a flag: 270–300 gives 0, 60–90 gives 8 (both ranges
     * inclusive), any other angle gives -1; e.g. 280 gives 0 and 45 gives -1.
     */
    public static int getOrientationFlag(int orientation) {
        int flag = -1;
        if (orientation <= 300 && orientation >= 270) {
            flag = 0;
        } else if (orientation >= 60 && orientation <= 90) {
            flag = 8;
        }
        return flag;
    }

    /**
     * 判断是否root过
     */
    public static boolean isRooted() {
        // Rooted here means an "su" file exists in one of the directories hasBinary checks.
        return hasBinary("su");
    }

    public static boolean hasBinary(final String binaryName) {
        boolean found = false;
        // Each directory ends in "/" so the name is appended directly; the loop stops at the first
        // directory where the file exists.
        final String[] places = {"/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/", "/data/local/bin/",
                "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/"};
        for (final String where : places) {
            if (new File(where + binaryName).exists()) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * 获取处理器数量
     */
    @Deprecated
    public static int getNumCores() {
        // Counts entries of /sys/devices/system/cpu named "cpu" plus exactly one digit, so
        // cpu0–cpu9 are counted and cpu10 and above are not.
        try {
            class CpuFilter implements FileFilter {
                @Override
                public boolean accept(File pathname) {
                    // Check if filename is "cpu", followed by a single digit number
                    if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                        return true;
                    }
                    return false;
                }
            }
            // Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            // Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFilter());

            if (null != files) {
                return files.length;
            }
            // A null listing, as when the directory cannot be read, gives 0, while a thrown
            // exception gives 1 below.
            return 0;
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util4Phone", "getNumCores");
        }
        // Return 1 core on error
        return 1;
    }

    /**
     * Cache for getDeviceId; once set it is returned for the life of the process.
     */
    public static String sDeviceId;

    @Deprecated
    public static String getDeviceId(Context context) {
        if (sDeviceId == null) {
            // Prefixing "" turns a null setting into the text "null", so a device without the
            // setting still gets a fixed ID.
            final String androidId = "" + Settings.Secure.getString(context.getContentResolver(), "android_id");
            // The ID depends only on the hash of the Android ID, with the low 64 bits zero, so the
            // same Android ID always yields the same 32-hex-digit string once the dashes are
            // removed.
            UUID deviceUuid = new UUID(androidId.hashCode(), 0L);
            if (deviceUuid.toString() != null)
                sDeviceId = deviceUuid.toString().replace("-", "");
        }
        return sDeviceId;
    }

    public static String sOpenUdid = null;

    /**
     * 取openudid
     */
    @Deprecated
    public synchronized static String getOpenUdid(Context context) {
        // Synchronized so that concurrent first calls create only one value; unlike getDeviceId
        // the low bits are the current time, so a new process produces a different ID for the same
        // device.
        if (sOpenUdid == null) {
            final String androidId = "" + Settings.Secure.getString(context.getContentResolver(), "android_id");
            UUID deviceUuid = new UUID(androidId.hashCode(), System.currentTimeMillis());
            if (deviceUuid.toString() != null)
                sOpenUdid = deviceUuid.toString().replace("-", "");

            MLog.f("UUIDCHECKREVIEW", "create new OPENUDID2:" + sOpenUdid);
        }
        return sOpenUdid;
    }

    public static String cachedString;

    @Deprecated
    public static String getCachedString(Context context) {
        // Lazily set to "" and never to anything else in this class, so callers always get an
        // empty string unless they assign the public field.
        if (cachedString == null)
            cachedString = "";
        return cachedString;
    }

    @Deprecated
    public static String getEmptyId(Context context) {
        return "";
    }

    /**
     * 获取网络IP
     *
     * @param netWorkUrl
     */
    public static String getInetAddress(String netWorkUrl) {
        // Resolves the host of the given URL to an IP text; an empty input returns "" without
        // starting a thread.
        if (TextUtils.isEmpty(netWorkUrl)) {
            return "";
        }

        NetWorkThread inetThread = new NetWorkThread(netWorkUrl);
        inetThread.start();
        try {
            // Waits a fixed 100 ms and then reads whatever the worker has stored: null if the
            // lookup is still running, "" if it failed, else the address.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util4Phone", "getInetAddress");
            MLog.k(TAG, " E : ", e);
        }
        return inetThread.getResult();
    }

    /**
     * Worker that does the DNS lookup off the calling thread and leaves its outcome in the public
     * result field.
     */
    public static class NetWorkThread extends Thread {

        public String result;
        public String host;

        public NetWorkThread(String host) {
            super();
            this.result = null;
            this.host = host;
        }

        public String getResult() {
            return result;
        }

        @Override
        public void run() {
            try {
                if (!host.startsWith("http://")) {
                    host = "http://" + host;
                }
                URL url = new URL(host);
                InetAddress ia = InetAddress.getByName(url.getHost());
                result = ia.getHostAddress();
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util4Phone$NetWorkThread",
                        "run");
                MLog.k(TAG, " E : ", e);
                // Any failure, including a malformed URL or an unknown host, leaves an empty
                // result rather than null.
                result = "";
            }
        }
    }

    /**
     * Always null, so getMccPrefix and getMncDigit never find a 15-character value and keep
     * returning their cached fields.
     */
    @Deprecated
    public static String getImei(Context context) {
        return null;
    }

    @Deprecated
    // 返回手机卡序列号
    public static String getSimSerial(Context context) {
        return null;
    }

    /**
     * Caches for getMccPrefix and getMncDigit, filled only from a 15-character getImei value.
     */
    public static String sMccPrefix;
    public static String sMncDigit;

    /**
     * 返回手机卡IMSI
     * <p>
     * 中国移动为46000, 中国联通为46001, 中国电信为46003
     * </p>
     */
    @Deprecated
    public static String getImsi(Context context) {
        return null;
    }

    /**
     * 获取IMSI的MCC
     */
    public static String getMccPrefix(Context context) {
        // Would take the first two characters of a 15-character value; since getImei returns null,
        // this stays null unless the field is set elsewhere.
        if (sMccPrefix == null && context != null) {
            String imei = getImei(context);
            if (!TextUtils.isEmpty(imei) && imei.length() == 15) { // Prevent null string
                sMccPrefix = imei.substring(0, 2);
            }
        }
        return sMccPrefix;
    }

    /**
     * 获取IMSI的MNC的max digit
     */
    public static String getMncDigit(Context context) {
        // Would take the single character at index 3 of a 15-character value; since getImei
        // returns null, this stays null unless the field is set elsewhere.
        if (sMncDigit == null && context != null) {
            String imei = getImei(context);
            if (!TextUtils.isEmpty(imei) && imei.length() == 15) { // Prevent null string
                sMncDigit = imei.substring(3, 4);
            }
        }
        return sMncDigit;
    }

    /**
     * 是否是中国移动的用户
     */
    public static boolean isChinaMobile(Context context) {
        // getImsi returns null here, so this and the other two carrier checks are false on every
        // device.
        String imsi = getImsi(context);
        return CODE_MOBILE_A.equals(imsi) || CODE_MOBILE_B.equals(imsi);
    }

    /**
     * 是否是中国联通的用户
     */
    public static boolean isChinaUnicom(Context context) {
        String imsi = getImsi(context);
        return CODE_UNICOM_A.equals(imsi) || CODE_UNICOM_B.equals(imsi);
    }

    /**
     * 是否是中国电信的用户
     */
    public static boolean isChinaTelecom(Context context) {
        String imsi = getImsi(context);
        return CODE_TELECOM.equals(imsi);
    }

    // mac地址是16进制的字符 或者是 xx:xx:xx:xx:xx:xx
    public static String getMacAddress(Context context) {
        // Returns the Wi-Fi connection's MAC text as given, an empty string when none is
        // available, or null if the connection info reports null.
        String macAddress = "";
        String macAddressStr = "";
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifi != null) {
                WifiInfo info = wifi.getConnectionInfo();
                if (info != null) {
                    macAddressStr = info.getMacAddress();
                }
            }
        } catch (Throwable e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util4Phone", "getMACAddress");
            MLog.k(TAG, " E : ", e);
        }
        try {
            // If the first byte of the MAC text is zero, an empty string is returned in place of
            // it.
            if (macAddressStr != null && macAddressStr.length() > 0) {
                byte[] mac = macAddressStr.getBytes();
                if (mac != null && mac.length > 0) {
                    for (int i = 0; i < mac.length; i++) {
                        if (mac[0] == 0) {
                            return macAddress;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util4Phone", "getMACAddress");
            MLog.k(TAG, " E : ", e);
        }
        return macAddressStr;
    }

    /**
     * Finds this app's process by its package name; returns true only when its importance is
     * BACKGROUND or PERCEPTIBLE, and false when the list is null or no process matches.
     */
    public static boolean isAppInBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (RunningAppProcessInfo appProcess : processes) {
            if (appProcess.processName.equals(context.getPackageName())) {
                MLog.r("devuser", "appProcess.importance:" + appProcess.importance);
                if (appProcess.importance != RunningAppProcessInfo.IMPORTANCE_BACKGROUND
                        && appProcess.importance != RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE) {
                    MLog.r("devuser", "Foreground App:" + appProcess.processName);
                    return false;
                } else {
                    MLog.r("devuser", "Background App:" + appProcess.processName);
                    return true;
                }
            }
        }
        return false;
    }

    // 状态栏高度缓存
    public static int sStatusBarHeight = -1;

    /**
     * The context must be an Activity because its window's visible frame is measured; the frame's
     * top edge is taken as the status-bar height.
     */
    public static float getStatusBarHeight(Context context) {
        if (sStatusBarHeight < 0) {
            Rect rectgle = new Rect();
            Window window = ((Activity) context).getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
            sStatusBarHeight = rectgle.top;
        }
        return sStatusBarHeight;
    }

}
