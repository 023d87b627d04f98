/*
 * Declares the older storage queries: paths by type, index and volume, volume lists, sdcard
 * availability, free space, path validity and a cache clear. The Kotlin deprecation points to
 * IPlaybackModuleStorageProvider, which extends this interface. The annotations mark the default,
 * playback and root paths and getAllPaths as non-null, while the other getters may return null.
 */
package com.tencent.qqmusiccommon.storage;

import com.tencent.qqmusic.innovation.common.storage.StorageVolume;

import java.util.List;

import kotlin.ReplaceWith;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@kotlin.Deprecated(
    message = "将逐步废弃这里面所有方法",
    replaceWith = @ReplaceWith(expression = "com.tencent.qqmusiccommon.storage.IPlaybackModuleStorageProvider", imports = {})
)
public interface IDeprecatedStorageInterface {
    @Nullable
    String getPathByType(@Nullable String type, boolean autoMkdirs);

    @Nullable
    List<String> getVolumeNames();

    @NotNull
    String getDefaultPath();

    @NotNull
    String getPlaybackPath();

    @NotNull
    String getRootPath();

    @Nullable
    String getSdcardPath();

    @Nullable
    String getInternalPath();

    @Nullable
    String getExternalPath();

    @Nullable
    String getCachePath();

    @Nullable
    String getPathByIndex(int index);

    boolean isSdcardAvailable();

    void refreshStorage();

    long getAvailableSpace(@NotNull String packName);

    boolean isPathValid(@Nullable String path);

    @Nullable
    List<String> getVolumePaths();

    @Nullable
    List<StorageVolume> getStorageVolumes();

    @Nullable
    String getCurrentPath();

    @NotNull
    List<String> getAllPaths();

    void clearCache();
}
