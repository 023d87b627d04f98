package com.tencent.qqmusic.modular;

public final class BuildConfig {

    public static final String APPLICATION_ID = "com.tencent.qqmusic.modular";
    public static final String BUILD_TYPE = "release";

    public static final boolean DEBUG = false;
}
