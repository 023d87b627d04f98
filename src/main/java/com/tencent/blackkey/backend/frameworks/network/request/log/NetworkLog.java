/*
 * Builds network log lines and passes them to Logger under LOG_TAG, each as a prefix plus the
 * message run through format. info and warn use a "[rid=…][tag]" prefix, while warning and debug
 * use header, which leaves out an empty tag and adds the caller.
 */
package com.tencent.blackkey.backend.frameworks.network.request.log;

import com.tencent.blackkey.component.logging.Logger;

import java.util.Locale;

/** Network request log lines under the "MUSIC_NETWORK" tag, each headed by the request id and tag. */
public final class NetworkLog {
    private static final String LOG_TAG = "MUSIC_NETWORK";

    private NetworkLog() {
    }

    /** Formats with Locale.US; without args, or when the args don't fit, the message is kept as it is. */
    public static String format(String message, Object... args) {
        if (message == null) {
            return "";
        }
        // Skipping formatting without args keeps a literal "%" in the message from being parsed as
        // a format.
        if (args == null || args.length == 0) {
            return message;
        }
        try {
            return String.format(Locale.US, message, args);
        } catch (Exception e) {
            return message;
        }
    }

    private static String header(String tag, int requestId, String caller) {
        // For example, tag "dl", id 7 and caller "send" give "[rid=7][dl][send]"; a null or empty
        // tag gives "[rid=7][send]".
        String tagPart = tag == null || tag.isEmpty() ? "" : "[" + tag + "]";
        return format("[rid=%d]%s[%s]", requestId, tagPart, caller);
    }

    public static void info(int requestId, String tag, String message, Object... args) {
        // Unlike header, a null tag prints here as "[null]", since %s formats null as "null".
        Logger.infoFormatted(LOG_TAG, format("[rid=%d][%s]", requestId, tag) + format(message, args));
    }

    public static void warn(int requestId, String tag, String message, Object... args) {
        Logger.warnFormatted(LOG_TAG, format("[rid=%d][%s]", requestId, tag) + format(message, args));
    }

    public static void warning(String tag, int requestId, String caller, String message, Object... args) {
        Logger.warnFormatted(LOG_TAG, header(tag, requestId, caller) + format(message, args));
    }

    public static void debug(String tag, int requestId, String caller, String message, Object... args) {
        Logger.debug(LOG_TAG, header(tag, requestId, caller) + format(message, args));
    }
}
