package com.tencent.qqmusic.innovation.common.util;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.tencent.qqmusic.innovation.common.util";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1001010;
  public static final String VERSION_NAME = "1.1.10";
}
