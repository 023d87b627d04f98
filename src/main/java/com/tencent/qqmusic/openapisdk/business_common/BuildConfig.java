package com.tencent.qqmusic.openapisdk.business_common;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.tencent.qqmusic.openapisdk.business_common";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "3.6.2-126158895-android-watchos-v1.3-SNAPSHOT";
  public static final int VERSION_CODE = 30602;
}
