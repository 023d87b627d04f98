/*
 * Response model holding a nullable song_list of OtherVerSong entries on top of BaseResponse. The
 * setter lets code replace the parsed list, and the getter returns the stored reference, not a
 * copy.
 */
package com.tencent.qqmusic.qplayer.openapi.network.song;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse;
import com.tencent.qqmusic.openapisdk.model.song.OtherVerSong;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class FetchOtherVersionSongsApiResp extends BaseResponse {
  @SerializedName("song_list")
  @Nullable
  private List<OtherVerSong> songs;

  @Nullable
  public final List<OtherVerSong> getSongs() {
    return this.songs;
  }

  public final void setSongs(@Nullable List<OtherVerSong> songs) {
    this.songs = songs;
  }
}
