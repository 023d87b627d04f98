/*
 * Small phone helpers. One reads the installed app's version name, and the other decides whether a
 * URL's host is an IP address.
 */
package com.tencent.qqmusic.openapisdk.business_common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.qqmusic.module.common.url.HostUtil;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;

import java.util.regex.Pattern;

public class Util4Phone {
    /**
     * 获取App版本号
     *
     * @param context context
     * @return 当前App版本
     */
    public static String getVersionName(Context context) {
        // Stays empty when the package lookup throws; otherwise versionName is returned as the
        // package manager reports it.
        String strVersion = "";
        try {
            PackageInfo info;
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info != null) {
                strVersion = info.versionName;
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/openapisdk/business_common/utils/Util4Phone", "getVersionName");
        }
        return strVersion;
    }
    public static boolean isIpHost(String hostUrl) {
        if (TextUtils.isEmpty(hostUrl)) {
            return false;
        }
        // Only the host part is tested. An empty URL, or one whose host cannot be parsed, is not
        // treated as an IP host.
        String host = Uri.parse(hostUrl).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        if (HostUtil.isIp(host)) {
            return true;
        }
        //各段部分都是数字，也视为IP
        String[] hostSplit = host.split("\\.");
        Pattern pattern = Pattern.compile("^[0-9]*$");
        for (String hostPart : hostSplit) {
            if (!pattern.matcher(hostPart).find()) {
                return false;
            }
        }
        return true;
    }
}
