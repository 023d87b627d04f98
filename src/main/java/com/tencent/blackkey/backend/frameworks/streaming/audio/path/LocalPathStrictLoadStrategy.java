/*
 * Resolves a play path from the song's locally stored file only when its stored quality equals the
 * requested quality exactly. preferLocal is ignored. A missing record, an empty path, or any
 * mismatch in quality, higher or lower, gives null.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.path;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tencent.blackkey.backend.frameworks.streaming.audio.PlayMediaLocalPathRepo;
import com.tencent.blackkey.common.frameworks.runtime.ContextUtilKt;
import com.tencent.blackkey.component.logging.Logger;
import com.tencent.blackkey.media.player.PlayArgs;
import com.tencent.component.song.definition.SongQuality;

import dordara.paradox.data.store.model.LocalFileInfo;

/**
 * 获取本地播放文件路径，质量需要和 bitrate 参数对应，符合时返回
 */
public final class LocalPathStrictLoadStrategy implements PathLoadStrategy {
    private static final String TAG = "LocalPathStrictLoadStrategy";

    @Override
    public @Nullable PlayPath load(@NonNull Context context, @NonNull PlayArgs args, SongQuality quality, boolean preferLocal) {
        final LocalFileInfo localFileInfo = ContextUtilKt.modularContext(context).getManager(PlayMediaLocalPathRepo.class).getLocalFileInfo(args.uri);
        if (localFileInfo == null) {
            return null;
        }

        final String localPath = localFileInfo.localPath;
        if (!TextUtils.isEmpty(localPath)) {
            SongQuality downloadBitrate = SongQuality.of(localFileInfo.localQuality);
            // Identity comparison of the two SongQuality values. For example, a file stored at a
            // higher quality than requested is still rejected.
            if (quality == downloadBitrate) {
                Logger.debug(TAG, "[load] got cache: %s, bitrate: %s", localPath, downloadBitrate);
                return new PlayPath(localPath, downloadBitrate);
            }
            Logger.debug(TAG, "[load] downloadBitrate (%s) != bitrate (%s) . abandon.", downloadBitrate, quality);
        } else {
            // The record has no path, so nothing usable is stored locally for this song.
            Logger.debug(TAG, "[load] not file path for song: " + args.songId);
        }
        return null;
    }
}
