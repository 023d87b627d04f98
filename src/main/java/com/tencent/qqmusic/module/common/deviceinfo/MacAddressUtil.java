/*
 * Looks up the device's wlan0 MAC address and caches it. getMacAddress tries the NetworkInterface
 * API first and falls back to two sysfs files, then keeps the result in static fields guarded by a
 * volatile flag and the class lock, so the lookup runs once per process. getWifiMac asks
 * WifiManager separately and is not part of that chain; isValidMac rejects empty text and the
 * 02:00:00:00:00:00 placeholder.
 */
package com.tencent.qqmusic.module.common.deviceinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.module.common.CMLog;
import com.tencent.qqmusic.module.common.file.FileUtil;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * MAC 地址获取工具类
 * <p>
 * 优先级：
 * 1. 通过 NetworkInterface 获取 wlan0 的地址
 * 2. 读取 /sys/class/net/wlan0/address
 * 3. 读取 /sys/devices/virtual/net/wlan0/address
 */
public class MacAddressUtil {

    public static final String TAG = "MacAddressUtil";

    /**
     * 无效的 MAC 地址
     */
    public static final String INVALID_MAC = "02:00:00:00:00:00";

    /**
     * wlan0 MAC 地址文件路径
     */
    public static final String WLAN_ADDRESS_PATH = "/sys/class/net/wlan0/address";

    /**
     * wlan0 虚拟设备 MAC 地址文件路径
     */
    public static final String WLAN_VIRTUAL_ADDRESS_PATH = "/sys/devices/virtual/net/wlan0/address";

    /**
     * 缓存的 MAC 地址
     */
    public static String cachedMac = "";

    /**
     * 是否已初始化
     */
    public static volatile boolean initialized;

    @NonNull
    public static String getMacFromFile() {
        try {
            String[] paths = {WLAN_ADDRESS_PATH, WLAN_VIRTUAL_ADDRESS_PATH};
            // Paths are tried in order; the first non-blank value that is not the placeholder wins
            // and is lowercased.
            for (String path : paths) {
                String macText = FileUtil.readFileToString(path);
                if (!TextUtils.isEmpty(macText)) {
                    macText = macText.trim();
                    if (macText.length() != 0 && !INVALID_MAC.equals(macText)) {
                        return macText.toLowerCase();
                    }
                }
            }
        } catch (Throwable t) {
            // Any throwable ends the search at once, even if the second path was not yet tried,
            // and empty text is returned.
            CMLog.INSTANCE.error(TAG, "[getByFile] failed:", t);
        }
        return "";
    }

    /**
     * 通过 Java NetworkInterface API 获取 wlan0 的 MAC 地址
     *
     * @return MAC 地址，失败返回空字符串
     */
    @NonNull
    public static String getMacFromNetworkInterface() {
        try {
            Enumeration<NetworkInterface> enButs = NetworkInterface.getNetworkInterfaces();
            if (enButs == null) {
                return "";
            }
            while (enButs.hasMoreElements()) {
                NetworkInterface ni = enButs.nextElement();
                // 只查找 wlan0 接口
                if (!ni.getName().equals("wlan0")) {
                    continue;
                }
                byte[] macBytes = ni.getHardwareAddress();
                // An interface with no hardware address is skipped rather than ending the search.
                if (macBytes == null || macBytes.length == 0) {
                    continue;
                }
                StringBuilder macAddress = new StringBuilder();
                for (byte macByte : macBytes) {
                    // Each byte becomes two uppercase hex digits and a colon, e.g. bytes 0x1a and
                    // 0xb2 give 1A:B2:, and the trailing colon is removed below; this source is
                    // uppercase while the file source is lowercase.
                    macAddress.append(String.format("%02X:", macByte));
                }
                if (macAddress.length() > 0) {
                    macAddress.deleteCharAt(macAddress.length() - 1);
                }
                // Returned without the placeholder check that the file source applies.
                return macAddress.toString();
            }
        } catch (SocketException e) {
            CMLog.INSTANCE.error(TAG, "[fromNetworkInterface] failed", e);
        }
        return "";
    }

    @SuppressLint("HardwareIds")
    @NonNull
    public static String getWifiMac(@NonNull Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            return "";
        }
        try {
            WifiInfo info = wifi.getConnectionInfo();
            if (info != null) {
                // Returned straight from WifiInfo with no validation or case change.
                return info.getMacAddress();
            }
        } catch (Exception e) {
            CMLog.INSTANCE.error(TAG, "[getWifiMac] failed", e);
        }
        return "";
    }

    /**
     * 获取 MAC 地址（带缓存）
     * <p>
     * 优先级：
     * 1. NetworkInterface API
     * 2. /sys/class/net/wlan0/address
     * 3. /sys/devices/virtual/net/wlan0/address
     */
    @NonNull
    public static String getMacAddress(@NonNull Context context) {
        if (!initialized) {
            synchronized (MacAddressUtil.class) {
                // The second test under the class lock stops two threads from both running the
                // lookup.
                if (!initialized) {
                    String fromNI = getMacFromNetworkInterface();
                    cachedMac = fromNI;
                    if (TextUtils.isEmpty(cachedMac)) {
                        cachedMac = getMacFromFile();
                    }
                    if (TextUtils.isEmpty(cachedMac)) {
                    }
                    // 地址算好后再标记，避免其他线程读到未初始化的值
                    initialized = true;
                }
            }
        }
        // An empty result is cached too, so once initialized a failed lookup is not retried in
        // this process.
        return cachedMac;
    }

    /**
     * 检查 MAC 地址是否有效
     */
    public static boolean isValidMac(@Nullable String mac) {
        // Null, empty text and the placeholder are invalid; any other text passes, with no format
        // check.
        return !TextUtils.isEmpty(mac) && !INVALID_MAC.equals(mac);
    }
}
