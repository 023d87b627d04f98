/*
 * Header-name constants for request signing, masking and compression, with Content-Encoding also
 * given in its lowercase form.
 */
package com.tencent.qqmusicplayerprocess.network.param;

public interface CommonHeader {

    String SIGN = "sign";

    String MASK = "mask";

    /**
     * 请求体签名算法类型标识
     */
    String SIGN_DATA_TYPE = "x-sign-data-type";

    /**
     * 请求头压缩标识
     */
    String ACCEPT_ENCODING = "Accept-Encoding";

    /**
     * 响应体压缩标识
     */
    String CONTENT_ENCODING = "Content-Encoding";

    /**
     * 响应体压缩标识 小写
     */
    String CONTENT_ENCODING_LOWER = "content-encoding";

    String M_ENCODING = "M-Encoding";
}
