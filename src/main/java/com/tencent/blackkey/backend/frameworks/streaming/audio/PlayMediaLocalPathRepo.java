/*
 * Maps media Uri values to local file information. A lookup returns LocalFileInfo, or null when
 * none is known. cache takes a list of PlayMediaInfo, and update takes a map from Uri to
 * LocalFileInfo.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio;

import android.net.Uri;

import com.tencent.blackkey.common.frameworks.moduler.IManager;
import com.tencent.blackkey.common.frameworks.moduler.Import;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

import dordara.paradox.data.entity.PlayMediaInfo;
import dordara.paradox.data.store.model.LocalFileInfo;

@Import
public interface PlayMediaLocalPathRepo extends IManager {
    @Nullable
    LocalFileInfo getLocalFileInfo(@org.jetbrains.annotations.NotNull Uri uri);

    void cache(@org.jetbrains.annotations.NotNull List<PlayMediaInfo> list);

    void update(@org.jetbrains.annotations.NotNull Map<Uri, LocalFileInfo> data);
}
