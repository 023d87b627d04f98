package com.tencent.qqmusicwatch.repo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.tencent.qqmusicwatch.repo";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "XTC";

  public static final int VERSION_CODE = 0;

  public static final String VERSION_NAME = "2.0.4";

  public static final String BUILD_NUMBER = "14000001";

  public static final boolean LOGGING_ENABLED = true;
}
