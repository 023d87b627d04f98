/*
 * Turns a numeric error code and an API name into one display message of the form
 * 接口[name]，错误信息[text]. Fixed codes are checked first, one by one, so they win over any
 * NetworkCodeHelper classification. Codes that match none of them are tried against the helper in
 * this order: timeout, then retryable and not above threshold, then network error. Anything left
 * gets a generic text carrying the raw code. A null code skips all of this and returns a shorter
 * format.
 */
package com.tencent.qqmusic.playerinsight.util;

import com.tencent.qqmusicplayerprocess.network.util.NetworkCodeHelper;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 网络错误码工具。用于统一转换网络错误码。
 *
 */
public final class NetworkErrorCodeUtil {
    /**
     * getErrorMessage is an instance method, so callers reach it through this shared instance.
     */
    @NotNull
    public static final NetworkErrorCodeUtil INSTANCE = new NetworkErrorCodeUtil();

    @NotNull
    public final String getErrorMessage(@Nullable Integer originCode, @Nullable String apiName) {
        String retMsg;
        String apiMsg = apiName;
        // A null code gives only the prefix and name, e.g. (null, "login") → "请求失败，接口login". A
        // null apiName is concatenated as "null".
        if (originCode == null) {
            return "请求失败，接口" + apiMsg;
        }
        Integer code = originCode;

        if (code.intValue() == 27) {
            retMsg = "用户被限制（应停止轮询，指引用户联系QQ音乐客服）";
        } else if (code.intValue() == -10) {
            retMsg = "二维码过期，请重新刷新二维码（应停止轮询）";
        } else if (code.intValue() == -11) {
            retMsg = "二维码未扫描，请重试（应继续轮询）";
        } else if (code.intValue() == -14) {
            retMsg = "用户取消本次授权（应停止轮询）";
        } else if (code.intValue() == -16) {
            retMsg = "轮询次数过多，请稍后再试";
        } else if (code.intValue() == -18) {
            retMsg = "用户取消社交授权（应停止轮询，指引用户重新授权）";
        } else if (code.intValue() == 200003) {
            retMsg = "该接口参数错误，请检查传入参数是否正确";
        } else if (code.intValue() == 10101) {
            retMsg = "接口参数不合法，请检查传入的参数信息";
        } else if (code.intValue() == 10200) {
            retMsg = "该AppId没有使用该接口的使用权限，请联系QQ音乐开通权限使用功能";
        } else if (code.intValue() == 10201) {
            retMsg = "设备所在IP不合法，请检查所分配给应用的IP是否在国内";
        } else if (code.intValue() == 1000) {
            retMsg = "网络不可用，请检查网络连接";
        } else if (code.intValue() == 1001) {
            retMsg = "请求超时，请检查网络连接";
        } else if (code.intValue() == 1002) {
            retMsg = "网络请求引擎内部异常，请提交日志，并联系QQ音乐跟进";
        } else if (code.intValue() == 10204) {
            retMsg = "该接口请求频率过高，请降低请求频率";
        } else if (code.intValue() == 100434) {
            retMsg = "该接口参数错误，请检查传入参数是否正确";
        } else if (code.intValue() == 10701) {
            retMsg = "该接口必须登录才能使用，请登录后再使用";
        } else if (code.intValue() == 10487558) {
            retMsg = "不是超会或者没有开通试用权益，请开通试用权益";
        } else if (code.intValue() == 10487552) {
            retMsg = "该接口参数错误，请检查传入参数是否正确";
        } else if (code.intValue() == 10207) {
            retMsg = "该接口必须登录才能使用，请登录后再使用";
        } else if (NetworkCodeHelper.isTimeoutCode(code)) {
            retMsg = "请求超时，请检查网络连接";
        } else if (NetworkCodeHelper.isRetryableCode(code) && !NetworkCodeHelper.INSTANCE.isAboveThreshold(code)) {
            retMsg = "无法联通，请检查网络是否正常";
        } else if (NetworkCodeHelper.isNetworkErrorCode(code)) {
            retMsg = "网络不可用，请检查网络连接";
        } else {
            // Unknown codes keep their value in the text, e.g. 5 → "code : 5 请提交日志，并联系QQ音乐跟进".
            retMsg = "code : " + code + " 请提交日志，并联系QQ音乐跟进";
        }
        return "接口[" + apiMsg + "]，错误信息[" + retMsg + "]";
    }
}
