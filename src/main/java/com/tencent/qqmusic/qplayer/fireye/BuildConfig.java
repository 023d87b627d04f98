package com.tencent.qqmusic.qplayer.fireye;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tencent.qqmusic.qplayer.fireye";
  public static final String BUILD_TYPE = "release";
}
