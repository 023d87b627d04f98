/*
 * Paging request for a singer list: start_index and page_size are fixed at construction and kept
 * as given, with no range check, so zero or negative values reach the body unchanged.
 */
package com.tencent.qqmusic.qplayer.openapi.network.singer;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest;

public final class GetOrderSingerListReq extends BaseOpiRequest {
  @SerializedName("start_index")
  private final int offset;
  @SerializedName("page_size")
  private final int pageSize;

  public GetOrderSingerListReq(int offset, int pageSize) {
    super("fcg_music_custom_get_fav_singerlist.fcg");
    this.offset = offset;
    this.pageSize = pageSize;
  }

  public final int getOffset() {
    return this.offset;
  }

  public final int getPageSize() {
    return this.pageSize;
  }
}
