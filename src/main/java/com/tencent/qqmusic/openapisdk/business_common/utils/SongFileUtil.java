/*
 * Builds download file names for songs. A singer prefix is joined with the song name, then passed
 * to FileNameUtil.buildSafeName with a fixed marker and an extension that defaults to .ogg.
 */
package com.tencent.qqmusic.openapisdk.business_common.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.openapisdk.model.SongInfo;
import com.tencent.qqmusic.qplayer.baselib.storage.FileNameUtil;

/**
 * 歌曲文件工具类
 */

public class SongFileUtil {
    public static final String tag = "SongFileUtil";
    public static final int MAX_NAME_LENGTH = 30;
    public static final String SINGER_SEPARATOR = "&";

    public static String buildSingerName(SongInfo info) {
        StringBuilder singerNameBuilder = new StringBuilder();
        for (String value : info.getSinger()) {
            // A non-empty name is accepted only while the current length plus that name stays
            // within 30. Example: A of 10 chars becomes 11 with &, then B of 25 chars is skipped
            // because 11+25 is 36.
            if (!TextUtils.isEmpty(value) && singerNameBuilder.length() + value.length() <= MAX_NAME_LENGTH) {
                singerNameBuilder.append(value).append(SINGER_SEPARATOR);
            }
        }
        if (singerNameBuilder.length() > 0) {
            // Drops the trailing & left after the last accepted name.
            singerNameBuilder.deleteCharAt(singerNameBuilder.length() - 1);
        } else {
            // When even the first name was too long, it is taken alone and then cut to the same
            // limit by truncateBuilder. When every name is empty, the builder stays empty and no "
            // - " is added.
            for (String value : info.getSinger()) {
                if (!TextUtils.isEmpty(value)) {
                    singerNameBuilder.append(value);
                    break;
                }
            }
        }

        FileNameUtil.truncateBuilder(singerNameBuilder, MAX_NAME_LENGTH);
        if (singerNameBuilder.length() > 0) {
            singerNameBuilder.append(" - ");
        }
        return singerNameBuilder.toString();
    }


     @Nullable
    public static String getDownloadSongName(SongInfo songInfo,String fileType) {
        if (songInfo == null) {
            MLog.i(tag, "[getDownloadSongName] songInfo is null");
            return null;
        } else {
            String baseName = buildSingerName(songInfo) +  songInfo.getSongName();
            return FileNameUtil.buildSafeName(baseName, " [mqms]", defaultIfEmpty(fileType, ".ogg"));
        }
    }

    /**
     * Treats null and empty alike, so getDownloadSongName receives .ogg for either.
     */
    public static String defaultIfEmpty(@Nullable String str, @NonNull String defaultStr) {
        return TextUtils.isEmpty(str) ? defaultStr : str;
    }
}
