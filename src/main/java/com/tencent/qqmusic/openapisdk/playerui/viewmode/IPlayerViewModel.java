/*
 * Combines page action handling with building a magic colour view model for a given PlayerStyle.
 * It also holds the viewport size as observable state with a setter.
 */
package com.tencent.qqmusic.openapisdk.playerui.viewmode;

import androidx.lifecycle.LiveData;

import com.tencent.qqmusic.openapisdk.playerui.PlayerStyle;

import org.jetbrains.annotations.NotNull;

public interface IPlayerViewModel extends IPageActionViewModel {

    @NotNull
    IPlayerMagicColorViewModel createMagicColorViewModel(@NotNull PlayerStyle playerStyle);

    @NotNull
    LiveData<MagicColor> getMagicColor();

    @NotNull
    LiveData<ViewportSize> getViewportSize();

    void setViewportSize(@NotNull ViewportSize viewportSize);
}
