package com.tencent.qqmusicwatch;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tencent.qqmusicwatch";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "XTC";
  public static final int VERSION_CODE = 21;
  public static final String VERSION_NAME = "2.0.4";
  public static final int PATCH_VERSION = 0;
  public static final String PLATFORM_ID = "14000001";
  public static final boolean ENABLE_LOGGING = true;
}
