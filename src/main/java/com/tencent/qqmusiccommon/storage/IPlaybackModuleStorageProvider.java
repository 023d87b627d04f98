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

    /** The manager's qplayer folder, and the same under the configured root. */
    String getBasePathFromManager();

    String getResolvedQplayerPath();

    boolean isStorageMounted();

    /** Folder names that mark downloaded songs, the download folder and its default. */
    java.util.List<String> getDownloadPathFlags();

    String getSongPath();

    String getDefaultSongPath();

    /** Starts the storage (volumes and paths) for this process, and lets it go again. */
    void initStorage();

    void exitStorage();

    java.util.List<String> getSdcardPaths();

    String getConfiguredPath();
}
