/*
 * Request for recently played items, carrying an int type and an optional updateTime, both set
 * once in the constructor.
 */
package com.tencent.qqmusic.qplayer.openapi.network.recent;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest;

import org.jetbrains.annotations.Nullable;

public final class GetRecentPlayApiReq extends BaseOpiRequest {
  @SerializedName("type")
  private final int type;
  /**
   * Boxed Long so callers can leave it null; under Gson's default settings a null field is left
   * out of the JSON.
   */
  @SerializedName("updateTime")
  @Nullable
  private final Long updateTime;

  public GetRecentPlayApiReq(int type, @Nullable Long updateTime) {
    super("fcg_music_custom_get_play_recently.fcg");
    this.type = type;
    this.updateTime = updateTime;
  }

  public final int getType() {
    return this.type;
  }

  @Nullable
  public final Long getUpdateTime() {
    return this.updateTime;
  }
}
