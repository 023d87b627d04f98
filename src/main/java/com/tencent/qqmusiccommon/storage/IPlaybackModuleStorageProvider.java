package com.tencent.qqmusiccommon.storage;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Extends the deprecated interface, so an implementation has to provide both the getters here and
 * every older method.
 */
public interface IPlaybackModuleStorageProvider extends IDeprecatedStorageInterface {
    @NotNull String getBasePath();

    @Nullable String getMusicPath();

    @Nullable String getDownloadPath();

    @Nullable String getLyricPath();

    @Nullable String getMvPath();

    @Nullable String getCoverPath();

    @Nullable String getTempPath();
}
