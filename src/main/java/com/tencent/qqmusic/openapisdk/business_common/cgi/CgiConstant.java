/*
 * Collects the base URL and the server request module and method names as string constants. Each
 * module constant is paired with the method constant declared after it. The log write pair and the
 * log upload pair share the same module name and differ only in method. The private constructor
 * leaves instance as the only object.
 */
package com.tencent.qqmusic.openapisdk.business_common.cgi;

import org.jetbrains.annotations.NotNull;

public final class CgiConstant {
    @NotNull
    public static final String BASE_URL = "https://audio-cdn.example/mobile/";
    /**
     * 统一配置下发
     */
    @NotNull
    public static final String UNITE_CONF_MODULE = "music.qqmusicCar.UniteConfSvr";
    /**
     * 音效配置信息下载
     */
    @NotNull
    public static final String QUERY_SOUND_EFFECT_METHOD = "QuerySoundEffectInfo";

    /**
     * 上报日志
     */
    @NotNull
    public static final String LOG_WRITE_MODULE = "platform.clientLog.LogWriteServer";
    /**
     * 上报日志
     */
    @NotNull
    public static final String WRITE_LOG_METHOD = "writeLog";

    /**
     * 上传日志
     */
    @NotNull
    public static final String LOG_PULL_MODULE = "platform.clientLog.LogWriteServer";
    /**
     * 上传日志
     */
    @NotNull
    public static final String PULL_UPLOAD_LOG_METHOD = "pullUploadLog";

    /**
     * 上报设备Token
     */
    @NotNull
    public static final String PUSH_REPORT_MODULE = "music.push.PushReport";
    /**
     * 上报设备Token
     */
    @NotNull
    public static final String DEVICE_TOKEN_REPORT_METHOD = "DeviceTokenReport";

    /**
     * The constants are static, so this instance carries no data and only gives one reference to
     * reach them.
     */
    @NotNull
    public static final CgiConstant instance = new CgiConstant();

    private CgiConstant() {
    }
}
