/*
 * Declares the controls of the VocalAccompany feature: a support check, status callbacks and
 * listeners, level and percent settings, and config. Several methods declare the checked
 * NoImplFoundException, so callers must handle it at those call sites.
 */
package com.tencent.qqmusic.openapisdk.core.player;

import com.tencent.qqmusic.openapisdk.core.NoImplFoundException;
import com.tencent.qqmusic.openapisdk.model.SongInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public interface VocalAccompanyApi {

    boolean isSupported() throws NoImplFoundException;

    void registerStatusCallback(@NotNull Function1<? super VocalAccompanyErrorStatus, Unit> callback) throws NoImplFoundException;

    void destroy() throws NoImplFoundException;

    boolean isReady();

    /**
     * Unlike fetchErrorStatus, it declares no exception, so it can be called without a try block.
     */
    @NotNull
    VocalAccompanyErrorStatus getErrorStatus();

    @NotNull
    VocalAccompanyErrorStatus fetchErrorStatus() throws NoImplFoundException;

    void observeEnabled(@NotNull Function1<? super Boolean, Unit> callback) throws NoImplFoundException;

    int getSongVocalMode(@NotNull SongInfo songInfo);

    int getSongType(@NotNull SongInfo songInfo);

    @NotNull
    VocalPercent getVocalPercent();

    /**
     * Maps an int level to a VocalPercent, which can then be passed to applyVocalPercent.
     */
    @NotNull
    VocalPercent getPercentForLevel(int level);

    /**
     * Reports its outcome as a returned status rather than an exception.
     */
    @NotNull
    VocalAccompanyErrorStatus applyVocalPercent(@NotNull VocalPercent percent);

    int getVocalLevel();

    void setVocalLevel(int level);

    boolean isVocalEnabled();

    @NotNull
    VocalAccompanyErrorStatus getStatusForCode(int code);

    void setConfig(@NotNull VocalAccompanyConfig config);

    @NotNull
    VocalAccompanyConfig getConfig();

    void addStatusChangeListener(@NotNull OnVocalAccompanyStatusChangeListener listener);

    void removeStatusChangeListener(@NotNull OnVocalAccompanyStatusChangeListener listener);

}
