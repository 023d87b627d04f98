/*
 * Response model that adds a has_more int and a nullable singer_list to BaseResponse. hasMore has
 * no initializer, so it stays 0 unless the parsed data sets it. Only the list has a setter, so
 * callers can replace it after parsing.
 */
package com.tencent.qqmusic.qplayer.openapi.network.singer;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqmusic.openapisdk.model.Singer;
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class SearchSingerListResp extends BaseResponse {
  @SerializedName("has_more")
  private int hasMore;
  @SerializedName("singer_list")
  @Nullable
  private List<Singer> singerList;

  public final int getHasMore() {
    return this.hasMore;
  }

  @Nullable
  public final List<Singer> getSingerList() {
    return this.singerList;
  }

  public final void setSingerList(@Nullable List<Singer> singerList) {
    this.singerList = singerList;
  }
}
