/*
 * Resolves a play path from the song's locally stored file, found by the args' uri, and accepts it
 * even when its quality differs from the requested one. With preferLocal true, any non-empty local
 * path is returned. Otherwise only a file of known quality below the requested one is rejected,
 * leaving the caller to try another source.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.path;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tencent.blackkey.backend.frameworks.streaming.audio.PlayMediaLocalPathRepo;
import com.tencent.blackkey.backend.frameworks.streaming.audio.QQMusicStreamingExtraArgs;
import com.tencent.blackkey.common.frameworks.runtime.ContextUtilKt;
import com.tencent.blackkey.component.logging.Logger;
import com.tencent.blackkey.media.player.PlayArgs;
import com.tencent.component.song.definition.SongQuality;

import dordara.paradox.data.store.model.LocalFileInfo;

/**
 * 获取本地播放文件路径，对bitrate不是很敏感，即使是低品质下载的文件也会使用
 */
public final class LocalPathLooseLoadStrategy implements PathLoadStrategy {
    private static final String TAG = "LocalPathLooseLoadStrategy";

    @Override
    public @Nullable PlayPath load(@NonNull Context context, @NonNull PlayArgs args, SongQuality quality, boolean preferLocal) {
        final LocalFileInfo localFileInfo = ContextUtilKt.modularContext(context).getManager(PlayMediaLocalPathRepo.class).getLocalFileInfo(args.uri);
        if (localFileInfo == null) {
            return null;
        }
        final String localPath = localFileInfo.localPath;
        if (!TextUtils.isEmpty(localPath)) {
            // localQuality is mapped to a SongQuality; NULL means the stored quality is unknown.
            SongQuality downloadBitrate = SongQuality.of(localFileInfo.localQuality);
            // preferLocal skips every quality check.
            if (preferLocal) {
                Logger.debug(TAG, "[load] prefer local. use local path: %s, bitrate: %s.", localPath, downloadBitrate);
                return new PlayPath(localPath, downloadBitrate);
            }

            // An unknown quality (NULL) is accepted, as is any quality equal to or above the
            // requested one. For example, a file stored below the requested quality is dropped.
            if (downloadBitrate != SongQuality.NULL && QQMusicStreamingExtraArgs.compare(downloadBitrate, quality) < 0) {
                Logger.debug(TAG, "[load] downloadBitrate (%s) != bitrate (%s) and not prefer local. abandon.", downloadBitrate, quality);
                return null;
            }
            Logger.debug(TAG, "[load] got path: %s, bitrate: %s", localPath, downloadBitrate);
            return new PlayPath(localPath, downloadBitrate);

        } else {
            // A record exists but has no path, so the method falls through to null.
            Logger.debug(TAG, "[load] not file path for song: " + args.songId);
        }
        return null;
    }
}
