/*
 * Entry point that turns an optional XML fragment and business params into a full request XML.
 * Business params are merged over the common params from CommonParamPacker, then XmlParamPacker
 * wraps everything in a root element.
 */
package com.tencent.qqmusicplayerprocess.network.param;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * 将请求参数打包成特定格式
 */

public class RequestParamPacker {
    public static final String TAG = "RequestParamPacker";

    public static String pack(@Nullable String xmlStr) {
        return pack(xmlStr, null);
    }

    /**
     * Single-pair shortcut; an empty value removes that common key from the output.
     */
    public static String pack(String xmlStr, String key, String value) {
        Map<String, String> bizParams = new HashMap<>();
        bizParams.put(key, value);
        return pack(xmlStr, bizParams);
    }

    public static String pack(@Nullable String xmlStr, @Nullable Map<String, String> bizParams) {
        // 公共参数
        Map<String, String> allParams = CommonParamPacker.getInstance().mergeParams(bizParams);
        // 构建 Xml
        return XmlParamPacker.buildXml(xmlStr, allParams);
    }
}
