/*
 * Reports the outcome of loading a native library as its name and an int status.
 */
package com.tencent.qqmusic.innovation.common.util.nativelib;

/**
 * 加载SO库回调
 */

public interface SoLoadCallback {
    void onResult(String libName, int status);
}
