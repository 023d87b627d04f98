package com.lordaren.fireeye.lib.base;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lordaren.fireeye.lib.base";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.4.32.1";
}
