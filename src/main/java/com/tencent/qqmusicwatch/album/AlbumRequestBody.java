/*
 * Body serialized by AlbumRequest, carrying fixed codes and the song's SongParams.
 */
package com.tencent.qqmusicwatch.album;

import com.tencent.component.song.SongInfo;

public final class AlbumRequestBody extends RequestParams {
    /**
     * SongParams compares the singer name against this same text and sends an empty name when they
     * match.
     */
    public static final String UNKNOWN_SINGER = "\u672a\u77e5\u6b4c\u624b";
    private String sourceTag = "";
    private String typeCode = "";
    private String versionCode2 = "";
    private SongParams songParams;

    public AlbumRequestBody(SongInfo songInfo) {
        this.baseUrl = "226";
        this.typeCode = "0";
        this.versionCode2 = "0";
        this.songParams = new SongParams(songInfo);
    }
}
