/*
 * Receives the result of an upload on the main thread: a non-null list of file URL records on
 * success, or a non-null CosUploadException on failure.
 */
package com.tencent.qqmusic.openapisdk.cosupload.listener;

import androidx.annotation.MainThread;

import com.tencent.qqmusic.openapisdk.cosupload.protocol.FileUrlInfo;
import com.tencent.qqmusic.openapisdk.cosupload.result.CosUploadException;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public interface ICosUploadListener {
    @MainThread
    void onUploadSuccess(@NotNull ArrayList<FileUrlInfo> urlList);
    @MainThread
    void onUploadFailed(@NotNull CosUploadException errorCodeMsg);

}
