/*
 * Pairs each favourite action with an int code and a content type string. The codes are 0, 1, 3
 * and 4, and 2 is not used. FavPlayList and AddSongToPlayList both have the content type playlist,
 * so contentType alone cannot tell them apart; compare favType or the entry itself.
 */
package com.tencent.qqmusic.qplayer.openapi.internal;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum FavType {
    FavPlayList(0, "playlist"),
    FavSong(1, "song"),
    AddSongToPlayList(3, "playlist"),
    FavAlum(4, "album");

    private static final EnumEntries $ENTRIES;
    private final int favType;
    @NotNull
    private final String contentType;

    static {
        // The entries list is built once, from values() in declaration order, and getEntries hands
        // back that same object.
        FavType[] favTypeArray = FavType.values();
        $ENTRIES = EnumEntriesKt.enumEntries(favTypeArray);
    }

    private FavType(int favType, String contentType) {
        this.favType = favType;
        this.contentType = contentType;
    }

    @NotNull
    public final String getContentType() {
        return this.contentType;
    }

    public final int getFavType() {
        return this.favType;
    }

    @NotNull
    public static EnumEntries<FavType> getEntries() {
        return $ENTRIES;
    }
}
