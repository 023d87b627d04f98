/*
 * Declares control of a therapy playback feature: checking availability, listing and loading
 * therapy items, playing, pausing, resuming, stopping and releasing. It also reads state,
 * parameters, spectrum data and sets effect levels. Status flows back either as a returned
 * MusicTherapyStatus or through callbacks; loadTherapy's callback pairs the status with a string,
 * and play's pairs it with a pair of two strings. A separate state listener can be set or cleared
 * with null.
 */
package com.tencent.qqmusic.openapisdk.core.player.musictherapy;

import com.tencent.qqmusic.openapisdk.core.NoImplFoundException;
import com.tencent.qqmusic.openapisdk.model.musictherapy.MusicTherapyListData;
import com.tencent.qqmusic.openapisdk.model.musictherapy.TherapyInfo;
import com.tencent.qqmusic.openapisdk.model.musictherapy.TherapyItem;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MusicTherapyApi {
    void addStatusCallback(@NotNull Function1<? super MusicTherapyStatus, Unit> callback) throws NoImplFoundException;

    @Nullable
    TherapyItem getCurrentItem();

    int getPlayState();

    @NotNull
    MusicTherapyParam getParam();

    /**
     * Declared non-null, so callers get a float array for the item without a null check.
     */
    @NotNull
    float[] getSpectrum(@NotNull TherapyItem item);

    @Nullable
    TherapyInfo getTherapyInfo();

    void isAvailable(@NotNull Function1<? super Boolean, Unit> callback) throws NoImplFoundException;

    void loadTherapy(@NotNull TherapyItem item, @NotNull MusicTherapyParam param, @NotNull Function1<? super Pair<MusicTherapyStatus, String>, Unit> callback) throws NoImplFoundException;

    @NotNull
    MusicTherapyStatus pause();

    void play(@NotNull TherapyItem item, @NotNull MusicTherapyParam param, @NotNull Function1<? super Pair<MusicTherapyStatus, Pair<String, String>>, Unit> callback) throws NoImplFoundException;

    @NotNull
    MusicTherapyStatus resume();

    void setEffectLevel(int streamId, float level);

    void setStateListener(@Nullable OnMusicTherapyStateListener listener);

    @NotNull
    MusicTherapyStatus startTherapy(@NotNull MusicTherapyParam param);

    void stop();

    void release();

    void getTherapyList(@NotNull Function1<? super MusicTherapyListData, Unit> callback);
}
