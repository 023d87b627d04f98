package com.tencent.component.song.remotesource.keys;

/**
 * Constant string keys, and SINGER_TYPE and SINGER_UIN drop their underscore in the values
 * singertype and singeruin.
 */
public interface SingerKeys {
    String SINGER = "singer";
    String ID = "id";
    String MID = "mid";
    String NAME = "name";
    String TITLE = "title";
    String SINGER_TYPE = "singertype";
    String SINGER_UIN = "singeruin";
}
