package com.tencent.blackkey.backend.frameworks.downloadservice;

import android.os.Bundle;

/**
 * Callbacks of a download started through the download service: done, progress, or not done.
 */
public interface DownloadServiceListener {
    void onResult(int returnCode, int flag, int flag2, Bundle bundle);

    boolean onProgress(Bundle bundle, long progress, long max);

    void onUnFinish(int returnCode, int flag, int flag2, Bundle bundle);
}
