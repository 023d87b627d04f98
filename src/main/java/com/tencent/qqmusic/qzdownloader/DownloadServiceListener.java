package com.tencent.qqmusic.qzdownloader;

import android.os.Bundle;

/**
 * Callbacks of one QZDownloader download. Progress, success and failure must be handled; start,
 * header and raw data notices are optional.
 */
public abstract class DownloadServiceListener {

    /** Progress; the return value is not used by the downloader. */
    public abstract boolean onDownloading(Bundle bundle, long currentSize, long totalSize);

    public abstract void onFinish(int resultState, int respCode, int errorCode, Bundle bundle);

    /** Failure or cancel (resultState -5). */
    public abstract void onUnFinish(int resultState, int respCode, int errorCode, Bundle bundle);

    public void onDownloadStart() {
    }

    public void onHeaderReceived() {
    }

    public void onDownloadData(Bundle bundle, byte[] data, int length) {
    }
}
