package com.tencent.qqmusic.openapisdk.core.player.soundeffects;

import com.tencent.qqmusic.openapisdk.model.AdvancedEqualizer;
import com.tencent.qqmusic.openapisdk.model.EqualizerItem;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Equalizer presets, the user's custom curve and the advanced equalizer. The set calls return a
 * status code, 0 on success.
 */
public interface EqualizerApi {
    @NotNull
    List<EqualizerItem> getEqualizerList();

    int setEqualizer(@NotNull EqualizerItem equalizerItem);

    @NotNull
    EqualizerItem getCurrentEqualizer(@NotNull String defaultEqualizerName);

    @NotNull
    EqualizerItem getCustomEqualizer();

    int setAdvancedEqualize(@NotNull AdvancedEqualizer advancedEqualizer);

    @NotNull
    AdvancedEqualizer getAdvancedEqualizer();
}
