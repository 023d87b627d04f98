/*
 * Read-only accessors for one singer's name, identifiers, avatar, type and update time.
 */
package com.tencent.qqmusic.business.singerlist;

/**
 * 歌手信息接口
 */
public interface ISingerGson {
    String getName();

    String getAlbumMid();

    String getAvatarUrl();

    long getUpdateTime();

    int getSingerType();

    String getSingerMid();
}
