/*
 * Builds and caches a query-style string of device, network, screen, ROM and signature facts,
 * written as key=value pairs each followed by '&'. The single instance registers with
 * NetworkUtils, so network changes call refresh, which rebuilds the string. The device part and
 * the screen/ROM/signature part are computed once and kept in fields, so later rebuilds only
 * change the n= network type.
 */
package com.tencent.wns.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.tencent.base.Global;
import com.tencent.base.os.CommandRunner;
import com.tencent.base.os.info.NetworkState;
import com.tencent.base.os.info.NetworkUtils;
import com.tencent.base.os.info.Refreshable;
import com.tencent.base.os.info.ScreenInfo;
import com.tencent.base.util.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * WNS获取所需要的设备信息生成器类
 * 通过NetworkUtil获取连接变更的消息
 */
public final class DeviceInfo implements Refreshable {

    /**
     * WNS设备信息生成器单实例
     */
    private static DeviceInfo instance = new DeviceInfo();
    /**
     * 缓存的之前生成的信息
     */
    private String cachedInfo = null;

    /**
     * Runs when the class loads, because the instance field is set eagerly; the network callback
     * is therefore registered once per process.
     */
    private DeviceInfo() {

        //注册一次网络发生变化的回调
        NetworkUtils.register(this);
    }

    /**
     * 获取单例 WNS设备信息生成器
     *
     * @return 单例 WNS设备信息生成器
     */
    public static synchronized DeviceInfo getInstance() {
        return instance;
    }

    /**
     * 解析系统的ro.build.description项的内容并返回
     *
     * @param info getprop命令的输出
     * @return 形如"版本号,编译号"的字符串, 解析失败返回空串
     */
    private static String parseBuildDescription(String info) {
        // Null or empty getprop output gives an empty rom value.
        if (StringUtils.isEmpty(info)) {
            return "";
        }
        String rom = "";
        //[ro.build.description]:
        // [chiron-user 4.0.3 IML74K 255715 release-keys]
        // --> rom="4.0.3,IML74K"
        Matcher matcher = Pattern.compile("\\[ro.build.description\\]:\\s*\\[.+?\\]").matcher(info);
        if (matcher.find()) {
            String description = matcher.group(0);
            if (!StringUtils.isEmpty(description)) {
                String[] strs = description.split("\\s+");
                if (strs.length > 3) {
                    // Splitting the example on whitespace gives "[ro.build.description]:",
                    // "[chiron-user", "4.0.3", "IML74K", and so on. Indexes 2 and 3 are therefore
                    // joined as 4.0.3,IML74K; fewer than four tokens leaves rom empty.
                    rom = strs[2] + "," + strs[3];
                }
            }
        }
        return rom;
    }

    /**
     * 执行getprop命令读取操作系统的version信息
     *  getprop的结果中包括：
     *  [ro.build.description]: [duos_tw-user 2.3.6 GRK39F 100356 release-keys]
     *
     *  结果格式如:2.3.6,GRK39F
     */
    private String readBuildProp() {
        // 运行getprop命令执行
        String result = CommandRunner.execute("getprop", 1500L);
        return parseBuildDescription(result);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void refresh() {
        buildInfo(true);
    }

    /**
     * 生成设备信息文本串(包括设备、网络类型、屏幕、ROM及签名等)
     *
     * @param refresh 是否强制刷新
     * @return 字符串
     */
    public synchronized String buildInfo(boolean refresh) {
        if (cachedInfo != null && cachedInfo.length() > 0 && !refresh)
            return cachedInfo;

        Context context = Global.getContext();
        // Without a context the previous string is returned, which is null if no build has ever
        // run.
        if (context == null)
            return cachedInfo;

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        TelephonyManager mTelephonyManager = (TelephonyManager) Global.getContext().getSystemService(
                Context.TELEPHONY_SERVICE);

        DisplayMetrics metric = new DisplayMetrics();
        if (windowManager != null && windowManager.getDefaultDisplay() != null) {
            windowManager.getDefaultDisplay().getMetrics(metric);
        }

        StringBuilder sb = new StringBuilder();
        if (TextUtils.isEmpty(baseInfo)) {
            StringBuilder sb_base = new StringBuilder();
            // getDeviceId can throw, for example a SecurityException without the phone-state
            // permission or a NullPointerException when the manager is null. In that case i=N/A is
            // written.
            try {
                String deviceId = mTelephonyManager.getDeviceId();
                sb_base.append("i=").append(deviceId).append('&');
            } catch (Exception e) {
                sb_base.append("i=N/A").append('&');
            }
            sb_base.append("m=").append(Build.MODEL).append('&');
            sb_base.append("o=").append(Build.VERSION.RELEASE).append('&');
            sb_base.append("a=").append(Build.VERSION.SDK_INT).append('&');
            baseInfo = sb_base.toString();
        }
        sb.append(baseInfo);

        // Any network type not handled by the switch, including no connection, is reported as wan.
        String type = "wan";
        NetworkState netState = NetworkUtils.getNetworkState();
        switch (netState.type) {
            case MOBILE_4G:
                type = "4g";
                break;
            case MOBILE_3G:
                type = "3g";
                break;
            case MOBILE_2G:
                type = "2g";
                break;
            case WIFI:
                type = "wifi";
                break;
            case ETHERNET:
                type = "ethernet";
                break;
        }
        sb.append("n=").append(type).append('&');

        // Filled only on the first build, so the screen-on flag, the screen size and the other
        // values keep their first values across refreshes.
        if (TextUtils.isEmpty(netInfo)) {
            StringBuilder sb_pri = new StringBuilder();
            sb_pri.append("sc=").append((ScreenInfo.isScreenOn() ? 1 : 0)).append('&');
            sb_pri.append("sd=").append("0").append('&');
            sb_pri.append("p=").append(metric.widthPixels).append('*').append(metric.heightPixels)
                    .append('&');
            sb_pri.append("f=").append(Build.MANUFACTURER).append("&");
            sb_pri.append("d=").append(metric.density).append("&");
            sb_pri.append("pid=").append(Global.getContext().getPackageName()).append("&");
            // Runs an external getprop command, which can make the first build slow.
            sb_pri.append("rom=").append(readBuildProp()).append("&");

            sb_pri.append("sig=").
                    append(SignatureUtil.sign(Global.getApplicationContext(), Global.getPackageName()))
                    .append("&");
            netInfo = sb_pri.toString();
        }
        sb.append(netInfo);
        // The parts are joined in a fixed order: base info, then n=, then the rest. Example:
        // i=…&m=…&o=…&a=…&n=wifi&sc=1&….
        cachedInfo = sb.toString();
        return cachedInfo;
    }


    /**
     * 设备基本信息(设备号、机型、系统版本、SDK版本)
     */
    private String baseInfo = null;

    /**
     * 屏幕、厂商、包名、ROM及签名等信息
     */
    private String netInfo = null;

}
