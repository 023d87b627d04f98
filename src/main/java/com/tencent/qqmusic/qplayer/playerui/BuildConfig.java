package com.tencent.qqmusic.qplayer.playerui;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tencent.qqmusic.qplayer.playerui";
  public static final String BUILD_TYPE = "release";
}
