package com.tencent.qqmusic.qplayer.logininfo;

public final class BuildConfig {
    public static final boolean DEBUG = false;




    public static final String LIBRARY_PACKAGE_NAME = "com.tencent.qqmusic.qplayer.logininfo";




    public static final String BUILD_TYPE = "release";
}
