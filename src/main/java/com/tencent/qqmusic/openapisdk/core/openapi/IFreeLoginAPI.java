/*
 * Declares one call that fetches a SongInfo by numeric id and mid, delivering it through a
 * required callback.
 */
package com.tencent.qqmusic.openapisdk.core.openapi;

import com.tencent.qqmusic.openapisdk.model.SongInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public interface IFreeLoginAPI {
   void fetchFreeLoginSongInfo(long songId, @NotNull String songMid, @NotNull Function1<? super OpenApiResponse<SongInfo>, Unit> callback);
}
