/*
 * Receives the native library name and an int result once its download ends.
 */
package com.tencent.qqmusic.innovation.common.util.soloader;

/**
 * 下载回调
 */
public interface DownloadCallback {
    void onDownloaded(String soName, int result);
}
