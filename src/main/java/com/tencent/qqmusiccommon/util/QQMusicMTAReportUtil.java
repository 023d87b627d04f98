/*
 * Configures the Tencent MTA statistics SDK and sends custom events through it. initMta sets the
 * process and exception options and the context. configureMta is applied again before each lookup
 * or report, so the app key, channel and 30-minute periodic sending are in place whichever method
 * is called first.
 */
package com.tencent.qqmusiccommon.util;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatService;

import java.util.Properties;

public class QQMusicMTAReportUtil {

    public static String TAG = "playstuck";

    /**
     * 配置 MTA 上报信息
     */
    public static void configureMta() {
        StatConfig.setAppKey("YOUR_MTA_APP_KEY");
        StatConfig.setInstallChannel("playcar");
        StatConfig.setStatSendStrategy(StatReportStrategy.PERIOD);
        StatConfig.setSendPeriodMinutes(30);
        StatConfig.setEnableSmartReporting(true);
        StatConfig.setStatReportUrl("http://sngmta.qq.com:80/mstat/report/");
    }

    public static void initMta(Context context) {
        StatConfig.setEnableConcurrentProcess(true);
        // Uncaught exceptions are left to other handlers instead of being caught by the SDK.
        StatConfig.setAutoExceptionCaught(false);
        StatService.setContext(context);
        configureMta();
        MLog.printInfo(TAG, "initMtaConfig success");
    }

    public static String getQQId(Context context) {
        configureMta();
        String qqId = StatConfig.getCustomUserId(context);
        Log.i(TAG,"QQId:" + qqId);
        return qqId;
    }

    /**
     * Stores the id as the SDK's custom user id, then reports it.
     */
    public void setUserIdAndReport(Context context,String qqId) {
        configureMta();
        StatConfig.setCustomUserId(context,qqId);
        StatService.reportQQ(context,qqId);
    }


    public static void trackEvent(Context context, String eventId, Properties properties) {
        configureMta();
        StatService.trackCustomKVEvent(context, eventId, properties);
    }

    public static void setDebugEnabled(boolean enable) {
        StatConfig.setDebugEnable(enable);
    }

    /**
     * The properties depend on the event id: "hook" sends info=1, "hfail" sends the device model
     * and SDK level, and any other id sends info=unknown.
     */
    public static void reportEvent(Context context, String eventId) {
        configureMta();
        Properties properties = new Properties();
        if ("hook".equals(eventId)) {
            properties.setProperty("info", "1");
        } else if ("hfail".equals(eventId)) {
            String model = Build.MODEL;
            String sdk = Build.VERSION.SDK;
            properties.setProperty("model", model);
            properties.setProperty("sdk", sdk);
        } else {
            properties.setProperty("info", "unknown");
        }
        QQMusicMTAReportUtil.trackEvent(context, eventId, properties);
    }
}
