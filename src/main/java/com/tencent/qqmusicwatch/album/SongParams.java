/*
 * Song fields sent inside AlbumRequestBody: albumName comes from getCover and fileId from
 * getFileName.
 */
package com.tencent.qqmusicwatch.album;

import com.tencent.component.song.SongInfo;

final class SongParams extends RequestParams {
    private String songName = "";
    private String singerName = "";
    private String albumName = "";
    private String fileId = "";

    public SongParams(SongInfo songInfo) {
        this.songName = songInfo.getTitle();
        // A singer name equal to UNKNOWN_SINGER's text is sent as an empty string.
        this.singerName = "\u672a\u77e5\u6b4c\u624b".equals(songInfo.getSingerName()) ? "" : songInfo.getSingerName();
        this.albumName = songInfo.getCover();
        this.fileId = songInfo.getFileName();
    }
}
