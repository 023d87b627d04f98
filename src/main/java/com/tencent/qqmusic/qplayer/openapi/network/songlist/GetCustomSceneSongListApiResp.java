/*
 * Response model for a scene song list, filled from JSON on top of BaseResponse. It holds paging
 * and count ints, scene identifiers, a recommendation text and the songs. totalNum is the only
 * field with a setter; the rest are read-only after parsing.
 */
package com.tencent.qqmusic.qplayer.openapi.network.songlist;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqmusic.openapisdk.model.SongInfo;
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class GetCustomSceneSongListApiResp extends BaseResponse {
  @SerializedName("has_more")
  private int hasMore;
  /**
   * itemId, scene and type carry no SerializedName, so Gson matches them by their field names.
   */
  @Nullable
  private String itemId;
  @SerializedName("recommand_reason")
  @Nullable
  private String recommendTitle;
  @Nullable
  private String scene;
  @SerializedName("song_list")
  @Nullable
  private List<SongInfo> songList;
  @SerializedName("total_num")
  private int totalNum;
  /**
   * A boxed Integer, so unlike hasMore and totalNum, which default to 0, it is null when nothing
   * sets it.
   */
  @Nullable
  private Integer type;

  public final int getHasMore() {
    return this.hasMore;
  }

  @Nullable
  public final String getItemId() {
    return this.itemId;
  }

  @Nullable
  public final String getRecommendTitle() {
    return this.recommendTitle;
  }

  @Nullable
  public final String getScene() {
    return this.scene;
  }

  @Nullable
  public final List<SongInfo> getSongList() {
    return this.songList;
  }

  public final int getTotalNum() {
    return this.totalNum;
  }

  @Nullable
  public final Integer getType() {
    return this.type;
  }

  public final void setTotalNum(int totalNum) {
    this.totalNum = totalNum;
  }
}
