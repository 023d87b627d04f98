/*
 * Response model carrying a nullable SongInfo list under the key songlist, which has no
 * underscore, unlike song_list in other responses here. Callers must handle null as well as an
 * empty list.
 */
package com.tencent.qqmusic.qplayer.openapi.network.song;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqmusic.openapisdk.model.SongInfo;
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class GetFreeSongListApiResp extends BaseResponse {
  @SerializedName("songlist")
  @Nullable
  private List<SongInfo> songList;

  @Nullable
  public final List<SongInfo> getSongList() {
    return this.songList;
  }

  public final void setSongList(@Nullable List<SongInfo> songList) {
    this.songList = songList;
  }
}
