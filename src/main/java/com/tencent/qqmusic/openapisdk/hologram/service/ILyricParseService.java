package com.tencent.qqmusic.openapisdk.hologram.service;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Parsing and formatting accept null input, yet both are declared to return a non-null string.
 */
public interface ILyricParseService extends IService {

    /**
     * Parse lyrics.
     * @param qrcContent The QRC content.
     * @return The parsed lyrics text.
     */
    @NotNull
    String parseLyric(@Nullable String qrcContent);

    /**
     * Set the source of the lyrics.
     * @param source The source.
     */
    void setLyricSource(@Nullable Object source);

    void release();

    @NotNull
    String formatLyric(@Nullable String rawLyric);
}
