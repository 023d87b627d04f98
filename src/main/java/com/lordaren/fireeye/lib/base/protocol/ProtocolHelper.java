/*
 * Static helpers that turn report data into JCE protocol structs and byte buffers. Performance
 * reports pass through buildPerformanceUpload into a PerformanceUploadPackage, which
 * encodeJceStruct serializes into the sBuffer of a PerfRequestPkg; user-info beans pass through
 * buildSummaryInfo into a UserInfoPackage. Header and app fields are read from the shared
 * Global.comInfo at call time rather than passed in. Each method returns null for some rejected
 * input or failure, so callers must check results, and decode2JceStruct reverses the encoding for
 * any JceStruct subclass.
 */
package com.lordaren.fireeye.lib.base.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.lordaren.fireeye.lib.base.ConfigManager;
import com.lordaren.fireeye.lib.base.FireEyeLog;
import com.lordaren.fireeye.lib.base.Global;
import com.lordaren.fireeye.lib.base.protocol.fireeye.PerfRequestPkg;
import com.lordaren.fireeye.lib.base.protocol.fireeye.PerformanceUpload;
import com.lordaren.fireeye.lib.base.protocol.fireeye.PerformanceUploadPackage;
import com.lordaren.fireeye.lib.base.protocol.fireeye.RequestPkg;
import com.lordaren.fireeye.lib.base.protocol.fireeye.SummaryInfo;
import com.lordaren.fireeye.lib.base.protocol.fireeye.UserInfoPackage;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.lordaren.fireeye.lib.base.report.ReportData;
import com.lordaren.fireeye.lib.base.report.uv.UserInfoBean;
import com.lordaren.fireeye.lib.base.util.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ProtocolHelper {
    public static final String TAG = "ProtocolHelper";

    /**
     * Builds a fresh instance through the class's public no-argument constructor and fills it from
     * the bytes. Null or empty input returns null without touching the class; any throwable,
     * including a failed instantiation or malformed data, is logged and turned into null.
     */
    public static <T extends JceStruct> T decode2JceStruct(byte[] bufferData, Class<T> cls) {
        if (bufferData == null || bufferData.length <= 0) {
            return null;
        }
        try {
            T modle = cls.newInstance();
            JceInputStream inputStream = new JceInputStream(bufferData);
            // Strings are read as UTF-8, matching the encoding that encodeJceStruct writes with.
            inputStream.setServerEncoding("utf-8");
            modle.readFrom(inputStream);
            return modle;
        } catch (Throwable e) {
            FireEyeLog.errorWithThrowable(TAG, "[decode2JceStruct] err", e);
        }
        return null;
    }

    /**
     * Requires a non-null context and a non-empty list, otherwise null. Null entries are skipped,
     * so a list holding only nulls still yields a request whose package list is empty.
     */
    public static PerfRequestPkg buildPerfRequest(Context context, List<ReportData> reportDataList) {
        if (context == null || reportDataList == null || reportDataList.size() == 0) {
            return null;
        }
        PerformanceUploadPackage pack = new PerformanceUploadPackage();
        pack.list = new ArrayList<PerformanceUpload>();
        for (ReportData data : reportDataList) {
            PerformanceUpload upload = buildPerformanceUpload(context, data);
            if (upload != null) {
                pack.list.add(upload);
            }
        }

        // The package is serialized once and carried as opaque bytes inside the outer request; if
        // encoding returns null, a non-null substitute is put in sBuffer below.
        byte[] buffer = encodeJceStruct(pack);
        PerfRequestPkg request = new PerfRequestPkg();
        request.platformId = Global.comInfo.getPlatformId();
        request.prodId = Global.comInfo.getAppId();
        request.bundleId = Global.comInfo.getPackageName();
        request.version = Global.comInfo.getAppVersion();
        request.sdkId = Global.comInfo.getSdkId();
        request.sdkVer = Global.comInfo.getSdkVersion();
        request.cmd = 515;
        request.sBuffer = (buffer == null ? "".getBytes() : buffer);
        request.model = Global.comInfo.getDeviceModel();
        request.osVer = Global.comInfo.getOsVersion();
        request.deviceId = Global.comInfo.getDeviceId();
        request.uploadTime = System.currentTimeMillis();
        // Network type comes from Global.application here, not from the context argument, which is
        // only handed on to ReportData.fillUpload.
        request.networkType = DeviceInfo.getNetworkType(Global.application);
        // Reserved values are built by string concatenation, so a null getter result is stored as
        // the text null rather than as a null map value.
        request.reserved = new HashMap<String, String>();
        request.reserved.put("A26", "" + Global.comInfo.getUserAgent());
        request.reserved.put("A62", "" + Global.comInfo.getA62());
        request.reserved.put("A63", "" + Global.comInfo.getA63());
        request.reserved.put("D3", "" + Global.comInfo.getD3());
        return request;
    }

    /**
     * Returns null only for null data; otherwise fillUpload copies the report into a new upload
     * using the given context.
     */
    public static PerformanceUpload buildPerformanceUpload(Context context, ReportData data) {
        if (data == null) {
            return null;
        }
        PerformanceUpload performanceUpload = new PerformanceUpload();
        ReportData.fillUpload(context, performanceUpload, data);
        return performanceUpload;
    }

    /**
     * Wraps an already encoded buffer in the generic request header for the given command. Several
     * identity fields are left blank and the strategy update time is zero; apn and networkType
     * share one lookup on the given context. Any throwable during assembly yields null with
     * nothing logged.
     */
    public static RequestPkg buildRequestPkg(Context context, int cmd, byte[] buffer) {
        try {
            RequestPkg request = new RequestPkg();
            request.platformId = Global.comInfo.getPlatformId();
            request.prodId = Global.comInfo.getAppId();
            request.bundleId = "";
            request.version = Global.comInfo.getAppVersion();
            request.channel = "";
            request.sdkVer = Global.comInfo.getSdkVersion();
            request.cmd = cmd;
            request.sBuffer = (buffer == null ? "".getBytes() : buffer);
            request.model = Global.comInfo.getDeviceModel();
            request.osVer = Global.comInfo.getOsVersion();
            request.reserved = new HashMap<String, String>();
            request.sessionId = "";
            request.strategylastUpdateTime = (long) 0;
            request.deviceId = Global.comInfo.getDeviceId();
            request.apn = DeviceInfo.getNetworkType(context);
            request.uploadTime = System.currentTimeMillis();
            request.qimei = "";
            request.androidId = "" + Global.comInfo.getDeviceId();
            request.networkType = request.apn;
            request.sdkId = Global.comInfo.getSdkId();
            request.reserved.put("A26", "" + Global.comInfo.getUserAgent());
            request.reserved.put("A62", "" + Global.comInfo.getA62());
            request.reserved.put("A63", "" + Global.comInfo.getA63());
            request.reserved.put("D3", "" + Global.comInfo.getD3());
            return request;
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * A null struct or a write failure is logged and returns null instead of throwing.
     */
    public static byte[] encodeJceStruct(JceStruct struct) {
        try {
            JceOutputStream outputStream = new JceOutputStream();
            outputStream.setServerEncoding("utf-8");
            struct.writeTo(outputStream);
            return outputStream.toByteArray();
        } catch (Throwable e) {
            FireEyeLog.errorWithThrowable(TAG, "[encodeJceStruct] err=", e);
        }
        return null;
    }

    /**
     * Converts one bean into a summary, or returns null when the bean is null or its report type
     * has no mapping.
     */
    public static SummaryInfo buildSummaryInfo(UserInfoBean data) {
        if (data == null) {
            return null;
        }
        SummaryInfo summaryInfo = new SummaryInfo();
        summaryInfo.startTime = data.getTimestamp();
        summaryInfo.sessionId = data.getSessionId();
        summaryInfo.proceName = Global.comInfo.getProcessName();//进程名
        summaryInfo.userId = data.getUserId();
        summaryInfo.coldStart = data.getNetType() == 1;
        // Report types 1-4 map to protocol start types; 10-19 are passed through as is
        switch (data.getReportType()) {
            case 1:
                summaryInfo.startType = 1;
                break;
            case 2:
                summaryInfo.startType = 4;
                break;
            case 3:
                summaryInfo.startType = 2;
                break;
            case 4:
                summaryInfo.startType = 3;
                break;
            default: {
                // For example, report type 15 is kept as start type 15, while 5 or 20 returns null
                // and buildUserInfoPackage drops that bean; the byte cast cannot overflow within
                // 10 to 19.
                if (data.getReportType() >= 10 &&
                        data.getReportType() < 20) {
                    summaryInfo.startType = (byte) data.getReportType();
                } else {
                    return null;
                }
                break;
            }
        }

        summaryInfo.valueMap = new HashMap<String, String>();
        // Negative error codes and retry counts are left out; an error code of -1 adds no C01
        // entry, while 0 adds C01 with value 0.
        if (data.getErrorCode() >= 0) {
            summaryInfo.valueMap.put("C01", "" + data.getErrorCode());
        }
        if (data.getRetryCount() >= 0) {
            summaryInfo.valueMap.put("C02", "" + data.getRetryCount());
        }
        // Extra-info and header keys get distinct prefixes, so the same key in both maps produces
        // two entries rather than one overwriting the other.
        if (data.getExtraInfo() != null && data.getExtraInfo().size() > 0) {
            Set<Map.Entry<String, String>> entrySet = data.getExtraInfo().entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                summaryInfo.valueMap.put("C03_" + entry.getKey(), entry.getValue());
            }
        }

        if (data.getHeaders() != null && data.getHeaders().size() > 0) {
            Set<Map.Entry<String, String>> entrySet = data.getHeaders().entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                summaryInfo.valueMap.put("C04_" + entry.getKey(), entry.getValue());
            }
        }
        // A36 holds the negation of the foreground flag, so a foreground bean is recorded as
        // false.
        summaryInfo.valueMap.put("A36", "" + !data.getForeground());
        summaryInfo.valueMap.put("F02", "" + data.getLastSuccessTime());
        summaryInfo.valueMap.put("F03", "" + data.getDataSize());
        summaryInfo.valueMap.put("F04", "" + data.getSessionId());
        summaryInfo.valueMap.put("F05", "" + data.getDurationMillis());
        summaryInfo.valueMap.put("F06", "" + data.getState());
        summaryInfo.valueMap.put("F10", "" + data.getStartupTime());
        return summaryInfo;
    }

    /**
     * Combines the summaries built from results with app and device values from Global.comInfo.
     * Null or empty results return null; rejected beans are skipped, so a package with an empty
     * summary list can still be returned.
     */
    public static UserInfoPackage buildUserInfoPackage(List<UserInfoBean> results, List<String> perfTypes,
                                                       List<String> safeModeList, int reportType) {
        if (results == null || results.size() == 0) {
            return null;
        }
        UserInfoPackage userInfo = new UserInfoPackage();
        userInfo.proceName = Global.comInfo.getProcessName();
        userInfo.deviceId = Global.comInfo.getDeviceId();

        ArrayList<SummaryInfo> summaryList = new ArrayList<SummaryInfo>();
        SummaryInfo summaryInfo = null;
        for (UserInfoBean data : results) {
            summaryInfo = buildSummaryInfo(data);
            if (summaryInfo != null) {
                summaryList.add(summaryInfo);
            }
        }
        userInfo.list = summaryList;
        userInfo.valueMap = new HashMap<String, String>();
        userInfo.valueMap.put("A7", "" + Global.comInfo.getChannel());
        userInfo.valueMap.put("A6", "" + Global.comInfo.getAppId());
        userInfo.valueMap.put("A5", "" + Global.comInfo.getPackageName());
        userInfo.valueMap.put("A2", "" + Global.comInfo.getStartTime());
        userInfo.valueMap.put("A1", "" + Global.comInfo.getFirstLaunchTime());
        userInfo.valueMap.put("A24", "" + Global.comInfo.getOsVersion());
        userInfo.valueMap.put("A17", "" + Global.comInfo.getInstallTime());
        userInfo.valueMap.put("A15", "" + Global.comInfo.getOsVersion());
        userInfo.valueMap.put("A13", "" + Global.comInfo.getBuildNumber());
        userInfo.valueMap.put("F08", "" + Global.comInfo.getRomVersion());
        userInfo.valueMap.put("F09", "" + Global.comInfo.getRomType());
        // The safe-mode list is stored as its toString text, and only when it is non-empty.
        if (safeModeList != null && safeModeList.size() > 0) {
            userInfo.valueMap.put("inSafeModeList", safeModeList.toString());
        }
        // The config timestamp is sent only alongside a non-empty config URL.
        String cfgUrl = ConfigManager.INSTANCE.getPerfConfigUrl();
        if (!TextUtils.isEmpty(cfgUrl)) {
            userInfo.valueMap.put("perfCfgUrl", cfgUrl);
            userInfo.valueMap.put("perfCfgTs", String.valueOf(ConfigManager.INSTANCE.getPerfConfigTimestamp()));
        }
        // Global extras reuse the C03_ prefix of per-bean extra info but go into the package-level
        // map, not into any summary's map.
        if (!Global.comInfo.getExtras().isEmpty()) {
            Map<String, String> extralInfoMap = Global.comInfo.copyExtras();
            Set<Map.Entry<String, String>> entrySet = extralInfoMap.entrySet();
            for (Map.Entry<String, String> extraInfo : entrySet) {
                userInfo.valueMap.put("C03_" + extraInfo.getKey(), extraInfo.getValue());
            }
        }

        // Joins perf types with commas and no trailing separator, so [cpu, mem] becomes cpu,mem; a
        // null or empty list leaves perfType unset.
        if (perfTypes != null && perfTypes.size() > 0) {
            StringBuilder typesBuffer = new StringBuilder();
            int size = perfTypes.size();
            for (int i = 0; i < size; i++) {
                typesBuffer.append(perfTypes.get(i));
                if (i < (size - 1)) {
                    typesBuffer.append(",");
                }
            }
            userInfo.perfType = typesBuffer.toString();
        }
        // Only report types 1 and 2 are accepted; any other value discards the fully built package
        // and returns null.
        switch (reportType) {
            case 1: {
                userInfo.type = 1;
                break;
            }
            case 2: {
                userInfo.type = 2;
                break;
            }
            default: {
                return null;
            }
        }
        return userInfo;
    }

}
