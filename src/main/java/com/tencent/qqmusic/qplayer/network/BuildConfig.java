package com.tencent.qqmusic.qplayer.network;

public final class BuildConfig {
    public static final boolean DEBUG = false;




    public static final String LIBRARY_PACKAGE_NAME = "com.tencent.qqmusic.qplayer.network";




    public static final String BUILD_TYPE = "release";
}
