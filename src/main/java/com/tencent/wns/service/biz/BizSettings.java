/*
 * Holds the bind and push uids as statics shared by all servants and saved through toString.
 */
package com.tencent.wns.service.biz;

public final class BizSettings {

    /**
     * 绑定的WnsCloud用户号码
     */
    public static String bindUid = "";

    /**
     * Push注册成功后的WnsCloud用户号码
     */
    public static String pushUid = "";

}
