/*
 * Holds player state for an effect view. Song info, cover, lyric, magic colours, progress, play
 * time and seek info are observable LiveData, while getCurrentPositionMillis and isPlaying are
 * read directly, and play and pause control playback.
 */
package com.tencent.qqmusic.openapisdk.playerui.viewmodel;

import android.graphics.drawable.Drawable;

import androidx.lifecycle.LiveData;

import com.tencent.qqmusic.openapisdk.playerui.data.EffectMagicColor;
import com.tencent.qqmusic.openapisdk.playerui.data.EffectSongInfo;
import com.tencent.qqmusic.openapisdk.playerui.data.Lyric;
import com.tencent.qqmusic.openapisdk.playerui.data.MHSongInfo;
import com.tencent.qqmusic.openapisdk.playerui.render.DecryptionLyricInterface;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

public interface IEffectPlayerInfoViewModel extends DecryptionLyricInterface {

    /**
     * Gives play and pause empty bodies, so an implementation that delegates here makes both a
     * no-op.
     */
    public static final class DefaultImpls {
        public static void pause(@NotNull IEffectPlayerInfoViewModel iEffectPlayerInfoViewModel) {
        }

        public static void play(@NotNull IEffectPlayerInfoViewModel iEffectPlayerInfoViewModel) {
        }
    }

    @NotNull
    LiveData<EffectMagicColor> getEffectMagicColor();

    @NotNull
    LiveData<EffectSongInfo> getEffectSongInfo();

    @NotNull
    LiveData<Drawable> getCoverDrawable();

    /**
     * Unlike getPlayTimeMillis, this position is read on demand rather than observed.
     */
    long getCurrentPositionMillis();

    @NotNull
    LiveData<MHSongInfo> getMhSongInfo();

    @NotNull
    LiveData<Long> getPlayTimeMillis();

    @NotNull
    LiveData<Integer> getProgress();

    @NotNull
    LiveData<Lyric> getLyric();

    @NotNull
    LiveData<Pair<Float, Long>> getSeekInfo();

    boolean isPlaying();

    void pause();

    void play();
}
