package com.tencent.qqmusic.mediaplayer.upstream;

import com.tencent.qqmusic.mediaplayer.NativeLibs;

/**
 * Data sources kept by the player's native library, which its decoders read without a Java
 * round trip. Without the library the calls throw UnsatisfiedLinkError, which callers handle.
 */
public class NativeDataSourceFactory {

    /** A native source over the local file at path; the pointer the library keeps it under, 0 on failure. */
    public static long localFile(String path, int flags) {
        NativeLibs.loadAll(NativeLibs.audioCommon);
        return nativeLocalFile(path, flags);
    }

    private static native long nativeLocalFile(String path, int flags);
}
