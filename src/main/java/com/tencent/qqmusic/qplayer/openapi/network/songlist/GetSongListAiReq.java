/*
 * Request for AI playlists with four mutable, nullable fields that start as reqType empty, usePage
 * 1, size 12 and page 0. Each field can be changed after construction.
 */
package com.tencent.qqmusic.qplayer.openapi.network.songlist;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest;

import org.jetbrains.annotations.Nullable;

public final class GetSongListAiReq extends BaseOpiRequest {
  @SerializedName("req_type")
  @Nullable
  private String reqType = "";
  @SerializedName("use_page")
  @Nullable
  private Integer usePage = Integer.valueOf(1);
  @SerializedName("size")
  @Nullable
  private Integer size = Integer.valueOf(12);
  @SerializedName("page")
  @Nullable
  private Integer page = Integer.valueOf(0);

  public GetSongListAiReq() {
    super("fcg_music_custom_get_ai_playlist.fcg");
  }

  /**
   * Switches reqType to all; nothing here resets it, so it stays until setReqType changes it.
   */
  public final void convertToFullVersion() {
    this.reqType = "all";
  }

  @Nullable
  public final Integer getPage() {
    return this.page;
  }

  @Nullable
  public final String getReqType() {
    return this.reqType;
  }

  @Nullable
  public final Integer getSize() {
    return this.size;
  }

  @Nullable
  public final Integer getUsePage() {
    return this.usePage;
  }

  public final void setPage(@Nullable Integer page) {
    this.page = page;
  }

  /**
   * Sets size and page together and, unlike setSize and setPage, never stores null. For example,
   * setPagination(20, 2) leaves size 20 and page 2, and usePage keeps its current value.
   */
  public final void setPagination(int size, int page) {
    this.size = Integer.valueOf(size);
    this.page = Integer.valueOf(page);
  }

  public final void setReqType(@Nullable String reqType) {
    this.reqType = reqType;
  }

  public final void setSize(@Nullable Integer size) {
    this.size = size;
  }

  public final void setUsePage(@Nullable Integer usePage) {
    this.usePage = usePage;
  }
}
