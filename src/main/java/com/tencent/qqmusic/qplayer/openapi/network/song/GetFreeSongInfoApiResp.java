/*
 * Response model wrapping a single nullable SongInfo read from the songinfo key. getSong gives
 * null when nothing set it, and setSong can overwrite it after parsing.
 */
package com.tencent.qqmusic.qplayer.openapi.network.song;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqmusic.openapisdk.model.SongInfo;
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse;

import org.jetbrains.annotations.Nullable;

public final class GetFreeSongInfoApiResp extends BaseResponse {
  @SerializedName("songinfo")
  @Nullable
  private SongInfo song;

  @Nullable
  public final SongInfo getSong() {
    return this.song;
  }

  public final void setSong(@Nullable SongInfo song) {
    this.song = song;
  }
}
