/*
 * Decides whether a network error or response carries an HTML page instead of the expected data.
 * It checks the error message first, then the response's Content-Type header, and only then scans
 * the body text.
 */
package com.tencent.qqmusicplayerprocess.network.util;

import com.tencent.qqmusic.module.common.text.TextUtil;
import com.tencent.qqmusiccommon.util.parser.GsonHelper;
import com.tencent.qqmusicplayerprocess.network.Network;
import com.tencent.qqmusicplayerprocess.network.base.NetworkError;
import com.tencent.qqmusicplayerprocess.network.base.NetworkResponse;

import java.util.Map;

/**
 * 解析请求地址的返回数据是否是HTML网页
 */

public class HtmlUtil {

    public static boolean isHtmlError(NetworkError error) {
        if (error != null) {
            return (error.message != null && TextUtil.contains(error.message, "!DOCTYPE html"))
                    || isHtmlResponse(error.response);
        }
        return false;
    }

    public static boolean isHtmlResponse(NetworkResponse response) {
        // Only responses whose statusCode is -1 or a code that Network.isNetworkCode accepts are
        // examined; any other code returns false.
        if (response != null && (response.statusCode == -1 || Network.isNetworkCode(response.statusCode))) {
            boolean a = response.headers != null && response.headers.get("Content-Type") != null &&
                    TextUtil.contains(response.headers.get("Content-Type"), "text/html");
            // The body is decoded and scanned only when the header does not already say text/html
            // and the body is non-empty.
            if (!a && (response.data != null && response.data.length > 0)) {
                a = isHtmlContent(GsonHelper.safeBytesToString(response.data));
            }
            return a;
        }
        return false;
    }

    public static boolean isHtmlContent(String data) {
        return TextUtil.contains(data, "<html") || TextUtil.contains(data, "!DOCTYPE html");
    }
}
