/*
 * Holds title, artist and album, each starting as "". The setters store "" for null or empty
 * input, so values set through them are never null. isEmpty is true only when all three fields are
 * empty.
 */
package com.tencent.qqmusic.component.id3parser;

/**
 * 音乐文件ID3的metadata，没有设置数据时各字段为""
 */
public class MetaData {
    public String title = "";
    public String artist = "";
    public String album = "";

    public MetaData() {
    }

    public String getAlbum() {
        return album;
    }

    public String getArtist() {
        return artist;
    }

    public String getTitle() {
        return title;
    }

    public boolean isEmpty() {
        return isTitleEmpty() && isArtistEmpty() && isAlbumEmpty();
    }

    public boolean isAlbumEmpty() {
        return Utils.isEmpty(this.album);
    }

    public boolean isArtistEmpty() {
        return Utils.isEmpty(this.artist);
    }

    public boolean isTitleEmpty() {
        return Utils.isEmpty(this.title);
    }

    public void setAlbum(String album) {
        if (Utils.isEmpty(album)) {
            this.album = "";
        } else {
            this.album = album;
        }
    }

    public void setArtist(String artist) {
        if (Utils.isEmpty(artist)) {
            this.artist = "";
        } else {
            this.artist = artist;
        }
    }

    public void setTitle(String title) {
        if (Utils.isEmpty(title)) {
            this.title = "";
        } else {
            this.title = title;
        }
    }

    @Override
    public String toString() {
        return String.format("[title=%s, artist=%s, album=%s]", title, artist, album);
    }
}
