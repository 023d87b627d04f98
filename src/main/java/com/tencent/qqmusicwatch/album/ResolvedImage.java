/*
 * Holds a song together with the image URL chosen for it. The second constructor picks which
 * ImageUrlBuilder method to call from options.sizeFlag and the requested type. Combinations that
 * have no builder leave url null but still record the song.
 */
package com.tencent.qqmusicwatch.album;

import com.tencent.component.song.SongInfo;

public final class ResolvedImage {
    /**
     * Type codes passed as the second argument of the options constructor.
     */
    public static final int TYPE_HD = 1;
    public static final int TYPE_MINI = 2;

    public String url;
    public SongInfo songInfo;

    public ResolvedImage(SongInfo songInfo, String url) {
        this.url = url;
        this.songInfo = songInfo;
    }

    /**
     * Mapping: sizeFlag 0 uses getAlbumUrl for TYPE_MINI and getSmallAlbumUrl for TYPE_HD.
     * sizeFlag 1 uses getLargeAlbumUrl for TYPE_HD only. sizeFlag 2 uses getLargeAlbumUrl for
     * TYPE_HD and getSingerUrl for TYPE_MINI. Anything else leaves url null, e.g. sizeFlag 1 with
     * TYPE_MINI, or sizeFlag 3. options must be non-null because its fields are read at once.
     */
    public ResolvedImage(ImageOptions options, int type) {
        SongInfo songInfo = options.songInfo;
        String url;
        switch (options.sizeFlag) {
            case 0:
                switch (type) {
                    case TYPE_MINI:
                        url = ImageUrlBuilder.getAlbumUrl(songInfo);
                        this.url = url;
                        this.songInfo = songInfo;
                        return;
                    case TYPE_HD:
                        url = ImageUrlBuilder.getSmallAlbumUrl(songInfo);
                        this.url = url;
                        this.songInfo = songInfo;
                        return;
                    default:
                        this.songInfo = songInfo;
                        return;
                }
            case 1:
                if (type != TYPE_HD) {
                    this.songInfo = songInfo;
                    return;
                }
                url = ImageUrlBuilder.getLargeAlbumUrl(songInfo);
                this.url = url;
                this.songInfo = songInfo;
                return;

            case 2:
                switch (type) {
                    case TYPE_HD:
                        url = ImageUrlBuilder.getLargeAlbumUrl(songInfo);
                        this.url = url;
                        this.songInfo = songInfo;
                        return;
                    case TYPE_MINI:
                        url = ImageUrlBuilder.getSingerUrl(songInfo);
                        this.url = url;
                        this.songInfo = songInfo;
                        return;
                    default:
                        this.songInfo = songInfo;
                        return;
                }
            default:
                this.songInfo = songInfo;
        }
    }
}
