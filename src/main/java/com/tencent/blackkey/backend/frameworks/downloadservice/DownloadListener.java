/*
 * Callback contract for startDownload: progress updates, then onResult on success or onError on
 * failure or cancel.
 */
package com.tencent.blackkey.backend.frameworks.downloadservice;

import android.os.Bundle;

public interface DownloadListener {
    void onError(int errorCode, int httpCode, int detailCode, Bundle bundle);

    void onResult(int returnCode, int flag, int flag2, Bundle bundle);

    boolean onProgress(Bundle bundle, long total, long current);
}
