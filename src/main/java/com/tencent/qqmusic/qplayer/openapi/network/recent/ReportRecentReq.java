package com.tencent.qqmusic.qplayer.openapi.network.recent;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqmusic.openapisdk.androidtest.Generated;
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest;

@kotlin.Deprecated(message = "Use ReportRecentReqNew instead")
@Generated
public final class ReportRecentReq extends BaseOpiRequest {
  @SerializedName("id")
  private final long id;
  @SerializedName("type")
  private final int type;

  public ReportRecentReq(long id, int type) {
    super("fcg_music_custom_report_play_recently.fcg");
    this.id = id;
    this.type = type;
  }

  public final long getId() {
    return this.id;
  }

  public final int getType() {
    return this.type;
  }
}
