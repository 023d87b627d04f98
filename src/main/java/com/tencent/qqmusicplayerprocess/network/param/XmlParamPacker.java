/*
 * Writes an XML declaration and a root element holding one child element per parameter, in map
 * iteration order. The business fragment is appended verbatim before the root is closed.
 */
package com.tencent.qqmusicplayerprocess.network.param;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * 外部调用请使用 {@link RequestParamPacker}
 */

public class XmlParamPacker {
    public static final String XML_DECLARATION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
    public static final String OPEN_TAG = "<";
    public static final String CLOSE_TAG_PREFIX = "</";
    public static final String TAG_END = ">";
    public static final String ROOT_TAG = "root";

    /**
     * 构建 Xml 字符串
     * @param bizXmlStr 添加已有的 Xml 标签
     * @param allParams 添加公共属性
     */
    public static String buildXml(String bizXmlStr, @NonNull Map<String, String> allParams) {
        // Example: {"ct": "11"} with fragment "<a/>" gives the declaration followed by
        // <root><ct>11</ct><a/></root>.
        final StringBuilder sb = new StringBuilder();
        sb.append(XML_DECLARATION);
        appendOpenTag(sb, ROOT_TAG);
        for (Map.Entry<String, String> param : allParams.entrySet()) {
            appendElement(sb, param.getKey(), param.getValue());
        }
        if (!TextUtils.isEmpty(bizXmlStr)) {
            sb.append(bizXmlStr);
        }
        appendCloseTag(sb, ROOT_TAG);
        return sb.toString();
    }

    public static void appendOpenTag(@NonNull StringBuilder sb, String tag) {
        sb.append(OPEN_TAG).append(tag).append(TAG_END);
    }

    public static void appendCloseTag(@NonNull StringBuilder sb, String tag) {
        sb.append(CLOSE_TAG_PREFIX).append(tag).append(TAG_END);
    }

    public static void appendElement(@NonNull StringBuilder sb, String tag, String value) {
        appendOpenTag(sb, tag);
        // Values are appended as given; CommonParamPacker escapes the phone model before storing
        // it.
        sb.append(value);
        appendCloseTag(sb, tag);
    }
}
