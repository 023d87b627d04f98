/*
 * Contract that turns one packed color int into a pair of color ints.
 */
package com.tencent.qqmusic.openapisdk.playerui.magiccolor;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

public interface IDefineMagicColor {
    @NotNull Pair<Integer, Integer> getMagicColors(int point);
}
