package com.tencent.qqmusic.innovation.car.base;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.tencent.qqmusic.innovation.car.base";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "1.0.0";
}
