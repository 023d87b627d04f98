/*
 * Response model mapping each string key under pics to a list of LyricImage. The map may be null,
 * and a setter allows replacing it.
 */
package com.tencent.qqmusic.qplayer.openapi.network.song;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqmusic.openapisdk.model.LyricImage;
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public final class GetSongLyricImageApiResp extends BaseResponse {
  @SerializedName("pics")
  @Nullable
  private Map<String, ? extends List<LyricImage>> lyricImages;

  @Nullable
  public final Map<String, List<LyricImage>> getLyricImages() {
    // The unchecked cast only changes the static type of the stored wildcard-typed map. It returns
    // the same map object, not a copy, and null passes through.
    return (Map<String, List<LyricImage>>) this.lyricImages;
  }

  public final void setLyricImages(@Nullable Map<String, ? extends List<LyricImage>> lyricImages) {
    this.lyricImages = lyricImages;
  }
}
