/*
 * Constant string keys for song detail entries, implicitly public static final as interface
 * fields. Several values repeat keys from the other interfaces, such as mid, file, pay and ksong.
 */
package com.tencent.component.song.remotesource.keys;

public interface SongDetailKeys {
    String ID = "id";
    String MID = "mid";
    String NAME = "name";
    String INTERVAL = "interval";
    String IS_ONLY = "isonly";
    String LANGUAGE = "language";
    String TYPE = "type";
    String GENRE = "genre";
    String STATUS = "status";
    String FNOTE = "fnote";
    String URL = "url";
    String TIME_PUBLIC = "time_public";
    String PINGPONG = "pingpong";
    String SUB_TITLE = "subTitle";
    String FAV_COUNT = "favcount";
    String SINGER = "singer";
    String ALBUM = "album";
    String MV = "mv";
    String KSONG = "ksong";
    String FILE = "file";
    String VOLUME = "volume";
    String PAY = "pay";
    String ACTION = "action";
    String VERSION = "version";
    String TRACE = "trace";
    String MODIFY_STAMP = "modify_stamp";
    String DATA_TYPE = "data_type";
    String TITLE = "title";
    /**
     * SUB_TITLE is "subTitle" and this is "subtitle", so the two differ only in case and a
     * case-sensitive lookup treats them as separate keys.
     */
    String SUB_TITLE_ALT = "subtitle";
    String INDEX_CD = "index_cd";
    String INDEX_ALBUM = "index_album";
}
