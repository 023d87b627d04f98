package com.tencent.qqmusicwatch;

import com.tencent.qqmusiccommon.config.AppConfig;

/** The client type and version that the legacy requests send; read from AppConfig. */
public final class AppInfo {
    private AppInfo() {
    }

    /** The client type ("ct"), kept as KEY_NEW_CT. */
    public static int getNewCt() {
        return AppConfig.newChannelType;
    }

    public static int getChannelType() {
        return AppConfig.getChannelType();
    }

    public static int getVersionCode() {
        return AppConfig.getVersionCode();
    }
}
