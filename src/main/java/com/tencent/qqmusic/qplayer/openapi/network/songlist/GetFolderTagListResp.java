/*
 * Response model exposing a nullable list of FolderTagCategory read from the categories key, with
 * no setter. @Keep stops code shrinking from removing or renaming the class.
 */
package com.tencent.qqmusic.qplayer.openapi.network.songlist;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqmusic.openapisdk.model.folder.FolderTagCategory;
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse;

import java.util.List;

import org.jetbrains.annotations.Nullable;

@Keep
public final class GetFolderTagListResp extends BaseResponse {
  @SerializedName("categories")
  @Nullable
  private List<FolderTagCategory> tagCategoryList;

  @Nullable
  public final List<FolderTagCategory> getTagCategoryList() {
    return this.tagCategoryList;
  }
}
