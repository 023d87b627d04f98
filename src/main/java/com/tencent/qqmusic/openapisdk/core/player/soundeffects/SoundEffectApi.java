/*
 * Declares sound effect management: reading and setting the current effect, reading and applying
 * an effect's parameters, and checking download, enabled and favorite state. It also plays an
 * effect with an optional PlayCallback and fetches type and profit information.
 * applySoundEffectParam reports its outcome as a SoundEffectSetParamStatus. setSoundEffectType
 * returns an int and takes a callback that receives an Integer and answers a Boolean. getTypeInfo
 * pairs an Integer with an Android Bundle for a category.
 */
package com.tencent.qqmusic.openapisdk.core.player.soundeffects;

import android.os.Bundle;

import com.tencent.qqmusic.openapisdk.core.NoImplFoundException;
import com.tencent.qqmusic.openapisdk.core.player.PlayCallback;
import com.tencent.qqmusic.openapisdk.model.ProfitInfo;
import com.tencent.qqmusic.openapisdk.model.SoundEffectItem;
import com.tencent.qqmusic.openapisdk.model.soundeffect.ISoundEffectParam;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SoundEffectApi {
    @Nullable
    SoundEffectItem getCurSoundEffect() throws NoImplFoundException;

    @Nullable
    ISoundEffectParam getSoundEffectParam(@NotNull SoundEffectItem item);

    @NotNull
    SoundEffectSetParamStatus applySoundEffectParam(@NotNull SoundEffectItem item, @NotNull ISoundEffectParam params);

    @Nullable
    Pair<Integer, Bundle> getTypeInfo(int category) throws NoImplFoundException;

    boolean isDownloaded(@NotNull SoundEffectItem item) throws NoImplFoundException;

    boolean isEnabled(@NotNull SoundEffectItem item) throws NoImplFoundException;

    boolean isFavorite(@NotNull SoundEffectItem item) throws NoImplFoundException;

    void play(@NotNull SoundEffectItem effectItem, @Nullable final PlayCallback callback) throws NoImplFoundException;

    void setCurSoundEffect(@NotNull final SoundEffectItem effectItem);

    @Nullable
    ProfitInfo getProfitInfo(@NotNull SoundEffectItem item) throws NoImplFoundException;

    // Bridge that fills in the omitted default callback, selected by the bits of mask.
    final class DefaultImpls {
        /**
         * Bit 2 of mask marks the callback as omitted and passes null instead; itemInfo always
         * passes through, and a non-null marker aborts with UnsupportedOperationException.
         */
        public static int setSoundEffectType$default(SoundEffectApi api, SoundEffectItem itemInfo, Function1 callback, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setSoundEffectType");
            }
            return api.setSoundEffectType(itemInfo, (mask & 2) != 0 ? null : callback);
        }
    }

    int setSoundEffectType(@Nullable SoundEffectItem itemInfo, @Nullable Function1<? super Integer, Boolean> callback);
}
