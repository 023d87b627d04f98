/*
 * Holds the JSON key names for a common response's code, subcode and message fields.
 */
package com.tencent.qqmusiccommon.cgi.response.param;

public interface CommonRespFields {
    public static final String code = "code";
    public static final String subcode = "subcode";
    public static final String msg = "msg";
}
