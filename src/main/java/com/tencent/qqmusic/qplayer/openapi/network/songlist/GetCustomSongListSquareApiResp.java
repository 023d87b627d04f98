/*
 * Response model with one nullable GetCustomSongListSquareApiRespData under the data key. Callers
 * reach the square content through getData and must check it for null first.
 */
package com.tencent.qqmusic.qplayer.openapi.network.songlist;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse;

import org.jetbrains.annotations.Nullable;

public final class GetCustomSongListSquareApiResp extends BaseResponse {
  @SerializedName("data")
  @Nullable
  private GetCustomSongListSquareApiRespData data;

  @Nullable
  public final GetCustomSongListSquareApiRespData getData() {
    return this.data;
  }

  public final void setData(@Nullable GetCustomSongListSquareApiRespData data) {
    this.data = data;
  }
}
