/*
 * Resolves song URL information from streaming arguments, one item at a time through fetch or in
 * bulk through prefetch, which returns an RxJava Completable. invalidateCache lets callers drop
 * cached results. DefaultImpls supplies static helpers that substitute omitted arguments, picked
 * by a bit mask, before calling the instance.
 */
package com.tencent.blackkey.backend.frameworks.streaming.url;

import com.tencent.blackkey.backend.frameworks.streaming.audio.QQMusicStreamingExtraArgs;
import com.tencent.blackkey.backend.frameworks.streaming.audio.url.FetchExtraParam;
import com.tencent.blackkey.backend.frameworks.streaming.audio.url.ISongUrlInfo;
import com.tencent.blackkey.common.frameworks.moduler.IManager;
import com.tencent.blackkey.common.frameworks.moduler.Import;

import io.reactivex.Completable;

import java.util.List;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@Import
public interface SongUrlManager extends IManager {

    @NotNull
    ISongUrlInfo fetch(@NotNull QQMusicStreamingExtraArgs songInfo,
                                    @NotNull FetchExtraParam fetchExtraParam,
                                    boolean download);

    @NotNull
    Completable prefetch(@NotNull List<QQMusicStreamingExtraArgs> songInfoList);

    void invalidateCache();

    @Metadata(k = 3, mv = {1, 1, 13}, bv = {1, 0, 3})
    final class DefaultImpls {
        @NotNull
        private static ISongUrlInfo fetch(SongUrlManager songUrlManager, QQMusicStreamingExtraArgs songInfo, FetchExtraParam fetchExtraParam, boolean download, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetch");
            }
            return songUrlManager.fetch(songInfo,
                    (mask & 2) != 0
                        ? new FetchExtraParam(0, 0, null, false, 15, null)
                        : fetchExtraParam, download);
        }

        @NotNull
        private static Completable prefetch(SongUrlManager songUrlManager, List songInfoList, int offset, int size, boolean download, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: prefetch");
            }
            // default value of size; the result is not passed on
            if ((mask & 4) != 0) {
                songInfoList.size();
            }
            return songUrlManager.prefetch(songInfoList);
        }
    }
}
