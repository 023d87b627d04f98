/*
 * Turns URL text into a parameter map: extractQuery picks the text to parse, and parseParams
 * splits it on '&' and each piece on its first '='. A later duplicate name overwrites the earlier
 * one, and empty pieces are dropped.
 */
package com.tencent.qqmusic.innovation.common.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于解析 URL 中的数据
 *
 */
public final class UrlParser {

    /**
     * 
     * 作用：取出url 的“？”前的部分
     */
    private static String extractBasePath(String url) {
        String[] urlParticles = url.trim().split("[?]");
        // Without a '?' this gives null, so "a/b" yields null while "a/b?x=1" yields "a/b".
        if (url.trim().length() > 0 && urlParticles.length > 1 && urlParticles[0] != null) {
            return urlParticles[0];
        }
        return null;
    }

    /**
     * 
     * 作用：解析url参数，构建参数Map。
     */
    public static Map<String, String> parseParams(String url, boolean isQuery) {
        Map<String, String> bundle = new HashMap<String, String>();
        String query = extractQuery(url, isQuery);
        if(query == null){
            return bundle;
        }
        String[] params = query.split("[&]");
        for (String param : params) {
            // Limit 2 keeps "a=b=c" as name a with value "b=c".
            String[] nameVal = param.split("[=]", 2);
            if (nameVal.length > 1) {
                bundle.put(nameVal[0], nameVal[1]);
            } else if (nameVal[0] != null && !"".equals(nameVal[0])) {
                // 没有等号的情况，返回空字符串
                bundle.put(nameVal[0], "");
            }
        }
        return bundle;
    }

    /**
     * 作用：isQuery 为 true 时取出url 的“？”后的部分，否则返回整个url
     */
    private static String extractQuery(String url, boolean isQuery) {
        String query = url.trim();
        if (isQuery) {
            String[] urlParticles = query.split("[?]");
            // Only the text between the first and second '?' is kept, so "p?a=1?b=2" gives "a=1",
            // while "p?" gives null and so an empty map.
            if (query.length() > 1 && urlParticles.length > 1 && urlParticles[1] != null) {
                query = urlParticles[1];
            } else {
                query = null;
            }
        }
        return query;
    }
}
