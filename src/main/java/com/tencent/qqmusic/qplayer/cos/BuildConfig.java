package com.tencent.qqmusic.qplayer.cos;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tencent.qqmusic.qplayer.cos";
  public static final String BUILD_TYPE = "release";
}
