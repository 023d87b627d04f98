package com.tencent.qqmusic.qplayer.core;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.tencent.qqmusic.qplayer.core";
  public static final String BUILD_TYPE = "release";
}
