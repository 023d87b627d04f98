/*
 * Builds network-layer log lines and passes them to CycloneLog's default logger, always under the
 * tag "net". Each method puts a bracketed prefix before the message. The prefix is the key alone,
 * the request id and key, or the request id, an optional module tag and the key. The message body
 * goes through formatMessage, which formats with Locale.US. When formatting throws, it retries on
 * a URL-decoded copy and otherwise returns an empty string. Warn methods write at error level, the
 * same as the error methods, and getStackTraceOrMessage picks a full stack trace or only the
 * throwable's text from Cyclone.config.logEnabled.
 */
package com.tencent.qqmusicplayerprocess.network.util;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.qqmusic.component.log.Logger;
import com.lordaren.cyclone.Cyclone;
import com.lordaren.cyclone.CycloneLog;

import java.net.URLDecoder;
import java.util.Locale;

/**
 * Network module logging utility
 */
public class NetworkLog {
    public static final String TAG = "net";

    // ========== 格式字符串常量 ==========
    public static final String BRACKET_FORMAT = "[%s]";
    /**
     * Request prefix: rid 7 and key "dns" give "[rid=7][dns]", and the message follows with no
     * space between.
     */
    public static final String RID_BRACKET_FORMAT = "[rid=%d][%s]";
    /**
     * The middle %s takes a module tag that is already bracketed, or nothing: rid 7, tag "cdn" and
     * key "get" give "[rid=7][cdn][get]", while an empty tag gives "[rid=7][get]".
     */
    public static final String RID_TAG_FORMAT = "[rid=%d]%s[%s]";

    /**
     * 通用日志方法
     * @param key 业务标识
     */
    public static void logErrorPlain(String key, String message, Object... args) {
        // The key is bracketed through formatMessage, so key "auth" yields "[auth]" and a null key
        // yields "[null]". The formatted message is appended directly after it.
        CycloneLog.defaultInstance.error(TAG, formatMessage(BRACKET_FORMAT, key) + formatMessage(message, args));
    }
    public static void logDebugPlain(String key, String message, Object... args) {
        CycloneLog.defaultInstance.debug(TAG, formatMessage(BRACKET_FORMAT, key) + formatMessage(message, args));
    }
    public static void logInfoPlain(String key, String message, Object... args) {
        CycloneLog.defaultInstance.info(TAG, formatMessage(BRACKET_FORMAT, key) + formatMessage(message, args));
    }
    public static void logWarnPlain(String key, String message, Object... args) {
        CycloneLog.defaultInstance.error(TAG, formatMessage(BRACKET_FORMAT, key) + formatMessage(message, args));
    }
    /**
     * The note is concatenated rather than formatted, so a percent sign in it can't make
     * formatting fail.
     */
    public static void logError(String note, Throwable tr) {
        CycloneLog.defaultInstance.errorWithCause(TAG, "[" + note + "]", tr);
    }
    public static void logError(int rid, String key, String message, Object... args) {
        String prefix = formatMessage(RID_BRACKET_FORMAT, rid, key);
        String msg = formatMessage(message, args);
        CycloneLog.defaultInstance.error(TAG, prefix + msg);
    }

    /**
     * 补充逻辑日志
     * @param rid 请求id
     * @param key 业务标识
     * @param message 日志信息
     * @param args 格式化参数
     */
    public static void logDebug(int rid, String key, String message, Object... args) {
        String prefix = formatMessage(RID_BRACKET_FORMAT, rid, key);
        String msg = formatMessage(message, args);
        CycloneLog.defaultInstance.debug(TAG, prefix + msg);
    }

    public static void logInfo(int rid, String key, String message, Object... args) {
        String prefix = formatMessage(RID_BRACKET_FORMAT, rid, key);
        String msg = formatMessage(message, args);
        CycloneLog.defaultInstance.info(TAG, prefix + msg);
    }

    public static void logWarn(int rid, String key, String message, Object... args) {
        String prefix = formatMessage(RID_BRACKET_FORMAT, rid, key);
        String msg = formatMessage(message, args);
        CycloneLog.defaultInstance.error(TAG, prefix + msg);
    }

    /**
     * 带module_tag的日志方法
     * @param moduleTag 模块标识
     * @param rid 请求id
     * @param key 业务标识
     * @param message 日志信息
     * @param args 格式化参数
     */
    public static void logInfoTagged(String moduleTag, int rid, String key, String message, Object... args) {
        // TextUtils.isEmpty treats null and "" alike and leaves out the brackets, so no "[]"
        // appears in the prefix.
        String tagPart = TextUtils.isEmpty(moduleTag) ? "" : "[" + moduleTag + "]";
        String prefix = formatMessage(RID_TAG_FORMAT, rid, tagPart, key);
        String msg = formatMessage(message, args);
        CycloneLog.defaultInstance.info(TAG, prefix + msg);
    }

    public static void logDebugTagged(String moduleTag, int rid, String key, String message, Object... args) {
        String tagPart = TextUtils.isEmpty(moduleTag) ? "" : "[" + moduleTag + "]";
        String prefix = formatMessage(RID_TAG_FORMAT, rid, tagPart, key);
        String msg = formatMessage(message, args);
        CycloneLog.defaultInstance.debug(TAG, prefix + msg);
    }

    public static void logWarnTagged(String moduleTag, int rid, String key, String message, Object... args) {
        String tagPart = TextUtils.isEmpty(moduleTag) ? "" : "[" + moduleTag + "]";
        String prefix = formatMessage(RID_TAG_FORMAT, rid, tagPart, key);
        String msg = formatMessage(message, args);
        CycloneLog.defaultInstance.error(TAG, prefix + msg);
    }

    public static void logErrorTagged(String moduleTag, int rid, String key, String message, Object... args) {
        String tagPart = TextUtils.isEmpty(moduleTag) ? "" : "[" + moduleTag + "]";
        String prefix = formatMessage(RID_TAG_FORMAT, rid, tagPart, key);
        String msg = formatMessage(message, args);
        CycloneLog.defaultInstance.error(TAG, prefix + msg);
    }

    /**
     * The throwable comes before the message because the format arguments must stay last as
     * varargs.
     */
    public static void logErrorTaggedWithCause(String moduleTag, int rid, String key, Throwable tr, String message, Object... args) {
        String tagPart = TextUtils.isEmpty(moduleTag) ? "" : "[" + moduleTag + "]";
        String prefix = formatMessage(RID_TAG_FORMAT, rid, tagPart, key);
        String msg = formatMessage(message, args);
        CycloneLog.defaultInstance.errorWithCause(TAG, prefix + msg, tr);
    }

    /**
     * Format message with arguments
     */
    public static String formatMessage(String message, Object... args) {
        // A null message yields "", so the caller logs only its prefix.
        if (message == null) {
            return "";
        }
        // A call with no format arguments passes an empty array, not null, so the message is still
        // formatted; "50%" then throws and reaches the fallback. Only an explicit null array skips
        // formatting and returns the message unchanged.
        if (args != null) {
            try {
                // Locale.US keeps digits and decimal points the same whatever the device locale
                // is.
                return String.format(Locale.US, message, args);
            } catch (Exception e) {
                try {
                    // Retry for messages holding URL escapes: "x%2Fy" fails as a format string,
                    // decodes to "x/y" and then formats. Decoding also turns '+' into a space.
                    return String.format(Locale.US, URLDecoder.decode(message, "UTF-8"), args);
                } catch (Exception ex) {
                    // Reached when both attempts fail, for example "50%", whose trailing escape is
                    // also invalid for URLDecoder. The logged cause is the first format error, and
                    // the result is empty.
                    Logger logger = CycloneLog.defaultInstance;
                    logger.errorWithCause(TAG, "formatMessage failed: " + message, e);
                    logger.errorWithCause(TAG, "formatMessage failed: " + message, e);
                    return "";
                }
            }
        }
        return message;
    }

    /**
     * Get stack trace or message depending on the debug flag
     */
    public static String getStackTraceOrMessage(Throwable tr) {
        // On the disabled path tr.toString() is called directly, so tr must not be null there.
        return Cyclone.config.logEnabled ? Log.getStackTraceString(tr) : tr.toString();
    }

}
