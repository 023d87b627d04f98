/*
 * Request for song-list metadata whose only field, cmd, is always 1. The no-argument constructor
 * sets it, so every instance carries the same value.
 */
package com.tencent.qqmusic.qplayer.openapi.network.songlist;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest;

public final class GetSongListAllCategoryApiReq extends BaseOpiRequest {
  @SerializedName("cmd")
  private final int cmdReq;

  public GetSongListAllCategoryApiReq() {
    super("fcg_music_custom_get_songlist_meta.fcg");
    this.cmdReq = 1;
  }

  public final int getCmdReq() {
    return this.cmdReq;
  }
}
