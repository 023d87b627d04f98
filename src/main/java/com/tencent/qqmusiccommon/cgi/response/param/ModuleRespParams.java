/*
 * Key names read from a module's response: its code, timestamps and data payload. codeKey has the
 * same value as code.
 */
package com.tencent.qqmusiccommon.cgi.response.param;

/**
 * 模块返回参数
 */
public interface ModuleRespParams {

    public static final String code = "code";
    public static final String ts = "ts";
    public static final String startTs = "start_ts";
    public static final String data = "data";
    public static final String codeKey = "code";
}
