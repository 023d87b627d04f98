package com.tencent.qqmusic.qplayer.openapi.network.radio;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqmusic.openapisdk.androidtest.Generated;
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest;

@kotlin.Deprecated(message = "接口已经废弃，不在维护，请不要使用")
@Generated
public final class GetRadioSongListFreeApiReq extends BaseOpiRequest {
  @SerializedName("radio_id")
  private final int radioId;

  public GetRadioSongListFreeApiReq(int radioId) {
    super("fcg_music_custom_get_radio_songlist_free.fcg");
    this.radioId = radioId;
  }

  public final int getRadioId() {
    return this.radioId;
  }
}
