package com.tencent.qqmusic.commonbean;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tencent.qqmusic.commonbean";
  public static final String BUILD_TYPE = "release";
}
