/*
 * Three fixed string keys, implicitly public static final as interface fields.
 */
package com.tencent.component.song.remotesource.keys;

public interface KsongKeys {
    String KSONG = "ksong";
    String ID = "id";
    String MID = "mid";
}
