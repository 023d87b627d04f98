package com.tencent.qqmusicwatch.model;

public final class BuildConfig {
   public static final boolean DEBUG = false;
   public static final String BUILD_TYPE = "release";
   public static final boolean FEATURE_ENABLED = true;
   public static final String FLAVOR = "XTC";
   public static final int VERSION_CODE = 0;
   public static final String VERSION_NAME = "14000001";
   public static final String LIBRARY_PACKAGE_NAME = "com.tencent.qqmusicwatch.model";
}
