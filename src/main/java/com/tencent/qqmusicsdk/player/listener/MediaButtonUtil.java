/*
 * Holds a process-wide enabled flag, false by default, and a tag string, null until set, through
 * plain static getters and setters.
 */
package com.tencent.qqmusicsdk.player.listener;

public class MediaButtonUtil {

    public static boolean enabled = false;

    public static String tag;

    public static String getTag() {
        return tag;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setTag(String tagStr) {
        tag = tagStr;
    }

    public static void setEnabled(boolean enableRegister) {
        enabled = enableRegister;
    }
}
