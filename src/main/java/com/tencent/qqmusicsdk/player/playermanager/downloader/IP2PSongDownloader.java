/*
 * Defines the contract for a downloader that fetches a song from one URL or a list of URLs,
 * resolves URLs, reports progress to a listener, and can be paused or cancelled. The static
 * helpers in DefaultImpls turn list-based calls into their single-URL versions by taking only the
 * first list entry, so a null or empty list becomes a null URL. The nested listener receives
 * error, finish, progress, start and status callbacks. Its own helpers take one extra leading int
 * and forward the rest of the arguments to the matching callback.
 */
package com.tencent.qqmusicsdk.player.playermanager.downloader;

import com.tencent.qqmusicsdk.protocol.SongInfomation;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IP2PSongDownloader {
    void startDownload(@Nullable String url, @Nullable SongInfomation songInfomation, @Nullable String cacheUrl);

    void startDownloadList(@Nullable List<String> list, @Nullable SongInfomation songInfomation, @Nullable String cacheUrl, int bitRate);

    @Nullable
    String resolveUrl(@Nullable String url);

    @Nullable
    String resolveFromList(@Nullable List<String> list);

    void cancel();

    void pause();

    @Nullable
    Integer getStatus();

    void setListener(@Nullable P2PDownloadListener p2PDownloadListener);

    @Nullable
    String getDownloadPath();

    public interface P2PDownloadListener {
        void onError(int i, @Nullable String str);

        void onFinish(int i, long j, long j2, @Nullable String str);

        void onProgress(int i, int i2, long j, long j2, @Nullable String str);

        void onStart(@Nullable String str);

        void onStatusChanged(int i, int i2, @Nullable String str);

        public static final class DefaultImpls {
            /**
             * Passes i2 and str on to onError; the value in i is discarded.
             */
            public static void onErrorDefault(@NotNull P2PDownloadListener p2PDownloadListener, int i, int i2, @Nullable String str) {
                p2PDownloadListener.onError(i2, str);
            }

            /**
             * As with onErrorDefault, the leading int i is dropped and the remaining arguments go
             * to onFinish in the same order.
             */
            public static void onFinishDefault(@NotNull P2PDownloadListener p2PDownloadListener, int i, int i2, long j, long j2, @Nullable String str) {
                p2PDownloadListener.onFinish(i2, j, j2, str);
            }
        }
    }

    public static final class DefaultImpls {
        @Nullable
        public static String resolveFromList(@NotNull IP2PSongDownloader iP2PSongDownloader, @Nullable List<String> list) {
            // For example, the list [a, b] resolves only a, and an empty or null list hands null
            // to resolveUrl, whose result then depends on the implementation.
            return iP2PSongDownloader.resolveUrl(list != null ? CollectionsKt.firstOrNull(list) : null);
        }

        /**
         * The int argument is never used, and nothing from the list reaches startDownload except
         * the value picked by firstOrNull.
         */
        public static void startDownloadFromList(@NotNull IP2PSongDownloader iP2PSongDownloader, @Nullable List<String> list, @Nullable SongInfomation songInfomation, @Nullable String cacheUrl, int bitRate) {
            iP2PSongDownloader.startDownload(list != null ? CollectionsKt.firstOrNull(list) : null, songInfomation, cacheUrl);
        }
    }
}
