/*
 * Request body holding one therapy_id; the constructor passes a fixed .fcg name to BaseOpiRequest,
 * and the id cannot change afterwards.
 */
package com.tencent.qqmusic.qplayer.openapi.network.musictherapy;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest;

@Keep
public final class MusicTherapyTrackReq extends BaseOpiRequest {
  @SerializedName("therapy_id")
  private final int id;

  public MusicTherapyTrackReq(int id) {
    super("fcg_music_custom_get_therapy_track.fcg");
    this.id = id;
  }

  public final int getId() {
    return this.id;
  }
}
