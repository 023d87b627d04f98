/*
 * Provides a fixed-colour magic colour view model: all four colours are the constant -1, and
 * getMagicColor packs them into a MagicColor keyed by strings. The interface's releaseResources is
 * satisfied by the empty method inherited from MusicBaseViewModel, which onCleared invokes.
 */
package com.tencent.qqmusic.openapisdk.playerui.viewmode;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import org.jetbrains.annotations.NotNull;

public final class BasePlayerMagicColorViewModel extends MusicBaseViewModel implements IPlayerMagicColorViewModel {
    /**
     * Each value is final and -1, so every getter below always returns -1.
     */
    public final int backgroundColor = -1;
    public final int foregroundColor = -1;
    public final int highlightColor = -1;
    public final int progressBarColor = -1;

    @Override // com.tencent.qqmusic.openapisdk.playerui.viewmode.IPlayerMagicColorViewModel
    @NotNull
    public LiveData<MagicColor> getMagicColor() {
        // A new LiveData is created on every call, so each caller observes its own instance, which
        // holds one value that never changes. setValue must run on the main thread.
        MutableLiveData<MagicColor> liveData = new MutableLiveData<>();
        MagicColor magicColor = new MagicColor(MapsKt.mapOf(TuplesKt.to("KEY_BACKGROUND_COLOR", Integer.valueOf(getBackgroundColor())), TuplesKt.to("KEY_HIGHLIGHT_COLOR", Integer.valueOf(getHighlightColor())), TuplesKt.to("KEY_FOREGROUND_COLOR", Integer.valueOf(getForegroundColor())), TuplesKt.to("KEY_PROGRESSBAR_COLOR", Integer.valueOf(getProgressBarColor()))));
        liveData.setValue(magicColor);
        return liveData;
    }

    @Override // com.tencent.qqmusic.openapisdk.playerui.viewmode.IPlayerMagicColorViewModel
    public int getBackgroundColor() {
        return this.backgroundColor;
    }

    @Override // com.tencent.qqmusic.openapisdk.playerui.viewmode.IPlayerMagicColorViewModel
    public int getForegroundColor() {
        return this.foregroundColor;
    }

    @Override // com.tencent.qqmusic.openapisdk.playerui.viewmode.IPlayerMagicColorViewModel
    public int getHighlightColor() {
        return this.highlightColor;
    }

    @Override // com.tencent.qqmusic.openapisdk.playerui.viewmode.IPlayerMagicColorViewModel
    public int getProgressBarColor() {
        return this.progressBarColor;
    }
}
