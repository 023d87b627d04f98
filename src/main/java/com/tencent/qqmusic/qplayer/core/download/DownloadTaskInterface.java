package com.tencent.qqmusic.qplayer.core.download;

import com.tencent.qqmusic.openapisdk.core.download.DownloadError;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DownloadTaskInterface {

    static final class DefaultImpls {
        /**
         * The compiled default-argument bridge. Bit 0 of mask means the caller omitted isResume, which
         * then becomes false. A non-null marker marks a super call and is rejected.
         */
        public static Object startDownload$default(DownloadTaskInterface task, boolean isResume, Continuation continuation, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: startDownload");
            } else {
                if ((mask & 1) != 0) {
                    isResume = false;
                }
                return task.startDownload(isResume, continuation);
            }
        }
    }

    void cancelDownload();

    void onDownloadError(@NotNull DownloadError downloadError);

    void pauseDownload();

    void resumeDownload();

    /**
     * This is the compiled form of a suspending call; the continuation receives completion.
     */
    @Nullable
    Object startDownload(boolean isResume, @NotNull Continuation<? super Unit> continuation);
}
