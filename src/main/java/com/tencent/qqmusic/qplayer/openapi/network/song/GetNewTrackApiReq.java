/*
 * Request holding one int tag fixed at construction. With no SerializedName, Gson would use the
 * field name tag as its key.
 */
package com.tencent.qqmusic.qplayer.openapi.network.song;

import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest;

public final class GetNewTrackApiReq extends BaseOpiRequest {
  private final int tag;

  public GetNewTrackApiReq(int tag) {
    super("fcg_music_custom_get_new_track.fcg");
    this.tag = tag;
  }

  public final int getTag() {
    return this.tag;
  }
}
