/*
 * Request for songs similar to a given one, named by song_id, song_mid or both, with has_rec
 * holding a list of ids. Every field is nullable and final, and the constructor checks nothing, so
 * any mix can be built, including all nulls.
 */
package com.tencent.qqmusic.qplayer.openapi.network.recommend;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class GetSimilarSongApiReq extends BaseOpiRequest {
  @SerializedName("song_id")
  @Nullable
  private final Long id;
  @SerializedName("song_mid")
  @Nullable
  private final String mid;
  /**
   * The list reference is stored as passed, so later changes to the caller's list show through
   * this request.
   */
  @SerializedName("has_rec")
  @Nullable
  private final List<Long> idList;

  public GetSimilarSongApiReq(@Nullable Long id, @Nullable String mid, @Nullable List<Long> idList) {
    super("fcg_music_custom_get_similar_song.fcg");
    this.id = id;
    this.mid = mid;
    this.idList = idList;
  }

  @Nullable
  public final Long getId() {
    return this.id;
  }

  @Nullable
  public final List<Long> getIdList() {
    return this.idList;
  }

  @Nullable
  public final String getMid() {
    return this.mid;
  }
}
