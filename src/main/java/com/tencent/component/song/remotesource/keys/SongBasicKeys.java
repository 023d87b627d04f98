package com.tencent.component.song.remotesource.keys;

/**
 * Seven constant string keys, each value the lower-case form of its name.
 */
public interface SongBasicKeys {
    String ALBUM = "album";
    String ID = "id";
    String MID = "mid";
    String NAME = "name";
    String SINGERS = "singers";
    String TITLE = "title";
    String SUBTITLE = "subtitle";
}
