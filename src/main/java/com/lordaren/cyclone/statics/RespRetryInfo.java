/*
 * Constants for retry info text: a comma separates fields, an equals sign joins key and value,
 * using the code, time, wait and url keys.
 */
package com.lordaren.cyclone.statics;

public interface RespRetryInfo {
  /**
   * 字段分隔符
   */
  String fieldSeparator = ",";

  /**
   * 键值对分隔符
   */
  String keyValueSeparator = "=";

  /**
   * 错误码键值对前缀
   */
  String keyCode = "code";

  /**
   * 耗时键值对前缀
   */
  String keyTime = "time";

  /**
   * 等待键值对前缀
   */
  String keyWait = "wait";

  /**
   * Url键值对前缀
   */
  String keyUrl = "url";
}
