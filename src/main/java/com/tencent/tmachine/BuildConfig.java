package com.tencent.tmachine;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.tencent.tmachine";
    public static final String BUILD_TYPE = "release";
}
