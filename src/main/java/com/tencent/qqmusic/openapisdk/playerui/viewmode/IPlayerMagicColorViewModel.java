/*
 * Exposes four colour ints, the same colours as an observable MagicColor, and a releaseResources
 * cleanup hook that MusicBaseViewModel also declares.
 */
package com.tencent.qqmusic.openapisdk.playerui.viewmode;

import androidx.lifecycle.LiveData;

import org.jetbrains.annotations.NotNull;

public interface IPlayerMagicColorViewModel {
    int getBackgroundColor();

    int getForegroundColor();

    int getHighlightColor();

    @NotNull
    LiveData<MagicColor> getMagicColor();

    int getProgressBarColor();

    void releaseResources();
}
