/*
 * Declares the contract for downloading songs at a chosen quality, checking download rights,
 * pausing and resuming tasks, listing and deleting downloaded songs, and notifying registered
 * DownloadListener objects. Lists of tasks and songs, and the outcome of deletions, come back
 * through Kotlin function callbacks rather than return values, so callers get results only when
 * the implementation invokes them. The nested DefaultImpls helpers let callers omit the deletion
 * callback, which then becomes null.
 */
package com.tencent.qqmusic.openapisdk.core.download;

import com.tencent.qqmusic.openapisdk.core.NoImplFoundException;
import com.tencent.qqmusic.openapisdk.model.PayAccessInfo;
import com.tencent.qqmusic.openapisdk.model.SongInfo;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DownloadApi {
    /**
     * Declares NoImplFoundException, as do getDownloadAccessByQuality and resume; pause and the
     * remaining members declare no checked exception.
     */
    void downloadSong(@NotNull SongInfo songInfo, int quality) throws NoImplFoundException;

    @NotNull
    PayAccessInfo getDownloadAccessByQuality(@NotNull SongInfo songInfo, int quality) throws NoImplFoundException;

    void pause(@NotNull DownloadTask task);

    void resume(@NotNull DownloadTask task) throws NoImplFoundException;

    boolean canSongDownload(@NotNull SongInfo songInfo);

    boolean canSongDownload(@NotNull SongInfo songInfo, int quality);

    void registerDownloadListener(@NotNull DownloadListener listener);

    void unregisterDownloadListener(@NotNull DownloadListener listener);

    /**
     * Results arrive through callback rather than a return value; getDownloadSongs works the same
     * way with a list of SongInfo.
     */
    void getDownloadTasks(@NotNull Function1<? super List<? extends DownloadTask>, Unit> callback);

    void getDownloadSongs(@NotNull Function1<? super List<SongInfo>, Unit> callback);

    /**
     * The callback is nullable, so a caller may skip the Boolean result; the DefaultImpls helper
     * passes null when mask value 2 is set.
     */
    void deleteDownloadSong(@NotNull SongInfo songInfo, @Nullable Function1<? super Boolean, Unit> callback);

    void deleteDownloadSongList(@NotNull List<SongInfo> songList, @Nullable Function1<? super Boolean, Unit> callback);

    boolean isSongDownloaded(@NotNull SongInfo songInfo);

    public final class DefaultImpls {
        /**
         * A non-null obj throws UnsupportedOperationException before anything runs. Mask value 2
         * marks the second argument, the callback, as omitted. Example: mask 2 with any function1
         * ends in deleteDownloadSong(songInfo, null), while mask 0 passes function1 through
         * unchanged.
         */
        public static void deleteDownloadSong$default(
                DownloadApi downloadApi,
                SongInfo songInfo,
                Function1 function1,
                int i,
                Object obj) {

            if (obj != null) {
                throw new UnsupportedOperationException(
                        "Super calls with default arguments not supported in this target, function: deleteDownloadSong");
            }
            if ((i & 2) != 0) {
                function1 = null;
            }
            downloadApi.deleteDownloadSong(songInfo, function1);
        }

        public static void deleteDownloadSongList$default(
                DownloadApi downloadApi,
                List list,
                Function1 function1,
                int i,
                Object obj) {

            if (obj != null) {
                throw new UnsupportedOperationException(
                        "Super calls with default arguments not supported in this target, function: deleteDownloadSongList");
            }
            // Same rule as deleteDownloadSong$default: mask value 2 drops the callback to null
            // before delegating with the whole list.
            if ((i & 2) != 0) {
                function1 = null;
            }
            downloadApi.deleteDownloadSongList(list, function1);
        }
    }
}
