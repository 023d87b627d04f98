/*
 * Encodes four favourite outcomes as two flags: toFav says which way the action went and result
 * says whether it succeeded. Each flag pair maps to exactly one entry; for example, toFav false
 * with result true is UnFavSuccess. The static block builds the entries list once, in declaration
 * order.
 */
package com.tencent.qqmusic.qplayer.openapi.internal;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum FavoriteResult {
    FavSuccess(true, true),
    FavFailure(true, false),
    UnFavSuccess(false, true),
    UnFavFailure(false, false);

    private static final EnumEntries $ENTRIES;
    private final boolean toFav;
    private final boolean result;

    static {
        FavoriteResult[] favoriteResultArray = FavoriteResult.values();
        $ENTRIES = EnumEntriesKt.enumEntries(favoriteResultArray);
    }

    private FavoriteResult(boolean toFav, boolean result) {
        this.toFav = toFav;
        this.result = result;
    }

    public final boolean getResult() {
        return this.result;
    }

    public final boolean getToFav() {
        return this.toFav;
    }

    @NotNull
    public static EnumEntries<FavoriteResult> getEntries() {
        return $ENTRIES;
    }
}
