/*
 * Holds the error message texts as string constants. They cover bad category ids, a missing song
 * id or mid, invalid request parameters, network loss, timeouts, JSON parsing failures, bad server
 * data, unknown errors and a change of the logged-in user.
 */
package com.tencent.qqmusic.openapisdk.business_common.cgi;

import org.jetbrains.annotations.NotNull;

/**
 * Final, and with a private constructor, so nothing can extend it and the class has no state
 * beyond its constants.
 */
public final class ErrorMsg {
  /**
   * 分类Id无效
   */
  @NotNull
  public static final String INVALID_CATEGORY_ID = "\u65e0\u6548\u7684\u5206\u7c7bId";
  /**
   * 必须传songId或者songMid
   */
  @NotNull
  public static final String SONG_ID_OR_MID_REQUIRED = "songId\u6216\u8005mid\u5fc5\u4f20\u5176\u4e00";
  /**
   * 当前网络不可用，请检查网络设置
   */
  @NotNull
  public static final String NETWORK_UNAVAILABLE = "\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e";

  /**
   * 未知异常
   */
  @NotNull
  public static final String UNKNOWN_ERROR = "\u672a\u77e5\u5f02\u5e38";
  /**
   * 接口返回数据解析异常
   */
  @NotNull
  public static final String JSON_PARSE_FAILED = "Json\u6570\u636e\u89e3\u6790\u5931\u8d25";
  /**
   * 服务端数据异常
   */
  @NotNull
  public static final String SERVER_DATA_ERROR = "\u670d\u52a1\u7aef\u6570\u636e\u5f02\u5e38";

  /**
   * 无效请求参数
   */
  @NotNull
  public static final String INVALID_REQUEST_PARAMS = "\u65e0\u6548\u8bf7\u6c42\u53c2\u6570";

  /**
   * 接口请求超时
   */
  @NotNull
  public static final String REQUEST_TIMEOUT = "\u63a5\u53e3\u8bf7\u6c42\u8d85\u65f6";


  /**
   * 登录用户变化
   */
  @NotNull
  public static final String LOGIN_USER_CHANGED = "\u767b\u5f55\u7528\u6237\u53d1\u751f\u53d8\u5316";

  /**
   * The only ErrorMsg object, because the constructor below is private; the messages themselves
   * are static and don't depend on it.
   */
  @NotNull
  public static final ErrorMsg instance = new ErrorMsg();

  private ErrorMsg() {
  }
}
