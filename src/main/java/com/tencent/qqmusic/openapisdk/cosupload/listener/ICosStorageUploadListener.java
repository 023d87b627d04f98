/*
 * Receives the result of a storage upload on a worker thread: an error code with a possibly null
 * result, or a success with a possibly null result.
 */
package com.tencent.qqmusic.openapisdk.cosupload.listener;

import androidx.annotation.WorkerThread;

import com.tencent.qqmusic.openapisdk.cosupload.protocol.FileUploadResult;

import org.jetbrains.annotations.Nullable;

public interface ICosStorageUploadListener {
    @WorkerThread
    void onUploadError(int errCode, @Nullable FileUploadResult fileUploadResult);

    @WorkerThread
    void onUploadSuccess(@Nullable FileUploadResult fileUploadResult);
}
