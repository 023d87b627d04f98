package com.tencent.qqmusic.openapisdk.hologram.service;

import org.jetbrains.annotations.NotNull;

public interface ICosService extends IService {

    /**
     * Upload song file.
     * @param filePath The local file path of the song.
     * @param callback The callback for upload result.
     */
    void uploadSongFile(@NotNull String filePath, @NotNull ICosUploadListener callback);

    /**
     * Upload cover file.
     * @param filePath The local file path of the cover.
     * @param callback The callback for upload result.
     */
    void uploadCoverFile(@NotNull String filePath, @NotNull ICosUploadListener callback);

    /**
     * Upload lyric file.
     * @param filePath The local file path of the lyric.
     * @param callback The callback for upload result.
     */
    void uploadLyricFile(@NotNull String filePath, @NotNull ICosUploadListener callback);

    /**
     * This nested listener is separate from the cosupload ICosUploadListener. It reports a single
     * URL string instead of a list, and a plain exception on failure.
     */
    interface ICosUploadListener {
        void onSuccess(@NotNull String url);
        void onError(@NotNull Exception e);
    }
}
