package com.tencent.qqmusic.qplayer.openapi.network.songlist;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest;

public final class GetSongListSceneDetailApiReq extends BaseOpiRequest {
  @SerializedName("group_id")
  private final int groupId;
  @SerializedName("sub_id")
  private final int subGroupId;

  public GetSongListSceneDetailApiReq(int groupId, int subGroupId) {
    super("fcg_music_get_scene_songlist_track_detail.fcg");
    this.groupId = groupId;
    this.subGroupId = subGroupId;
  }

  public final int getGroupId() {
    return this.groupId;
  }

  public final int getSubGroupId() {
    return this.subGroupId;
  }
}
