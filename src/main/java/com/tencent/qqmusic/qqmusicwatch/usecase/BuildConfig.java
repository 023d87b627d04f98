package com.tencent.qqmusic.qqmusicwatch.usecase;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tencent.qqmusic.qqmusicwatch.usecase";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "XTC";
  public static final int VERSION_CODE = 0;
  public static final String VERSION_NAME = "14000001";
  public static final boolean ENABLED = true;
}
