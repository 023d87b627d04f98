/*
 * Holds a track's title, artist and album; the setters turn null or empty input into "", so values
 * set through them are never null, though the public fields can still be written directly.
 */
package com.tencent.qqmusic.component.id3parser;

public final class Id3Metadata {
    public String title = "";
    public String artist = "";
    public String album = "";

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        if (Id3Utils.isEmpty(title)) {
            this.title = "";
        } else {
            this.title = title;
        }
    }

    public final String getArtist() {
        return this.artist;
    }

    public final void setArtist(String artist) {
        if (Id3Utils.isEmpty(artist)) {
            this.artist = "";
        } else {
            this.artist = artist;
        }
    }

    public final String getAlbum() {
        return this.album;
    }

    public final void setAlbum(String album) {
        if (Id3Utils.isEmpty(album)) {
            this.album = "";
        } else {
            this.album = album;
        }
    }

    /**
     * True only when all three fields are null or empty.
     */
    public final boolean isEmpty() {
        return Id3Utils.isEmpty(this.title) && Id3Utils.isEmpty(this.artist) && Id3Utils.isEmpty(this.album);
    }

    public final boolean isTitleEmpty() {
        return Id3Utils.isEmpty(this.title);
    }

    public final boolean isArtistEmpty() {
        return Id3Utils.isEmpty(this.artist);
    }

    public final boolean isAlbumEmpty() {
        return Id3Utils.isEmpty(this.album);
    }

    @Override
    public final String toString() {
        return String.format("[title=%s, artist=%s, album=%s]", new Object[]{this.title, this.artist, this.album});
    }
}
