/*
 * Integer song type codes used in SongInfoParser's checks and conversions; types 6 and 8 are
 * deprecated but still count as playable.
 */
package com.tencent.qqmusicwatch.songinfo;

/**
 * 歌曲类型
 */
public interface SongTypeCode
{
    int TYPE_DEFAULT = 0;
    int TYPE_ONE = 1;
    int TYPE_TWO = 2;
    int TYPE_FOUR = 4;
    int TYPE_FIVE = 5;
    @Deprecated int TYPE_SIX = 6;
    @Deprecated int TYPE_EIGHT = 8;
    int TYPE_TEN = 10;
    int TYPE_102 = 102;
    int TYPE_21 = 21;
    int TYPE_111 = 111;
    int TYPE_112 = 112;
    int TYPE_113 = 113;
    int TYPE_200 = 200;
}
