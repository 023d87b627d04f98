/*
 * Response model that extends BaseResponse with a total count, a hasMore flag and a list of
 * SongInfo, which Gson fills from the fields total, hasMore and tracks.
 */
package com.tencent.qqmusic.qplayer.openapi.network.longaudio;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqmusic.openapisdk.model.SongInfo;
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.Nullable;

public final class GetMyLongAudioSongListApiResp
extends BaseResponse {
    @SerializedName(value="total")
    private int total;
    @SerializedName(value="hasMore")
    private boolean hasMore;
    /**
     * Starts as an empty list, so a fresh object reads as holding no tracks. setList accepts null,
     * so readers of getList must still check for null.
     */
    @SerializedName(value="tracks")
    @Nullable
    private List<SongInfo> list = CollectionsKt.emptyList();

    public final boolean getHasMore() {
        return this.hasMore;
    }

    @Nullable
    public final List<SongInfo> getList() {
        return this.list;
    }

    public final int getTotal() {
        return this.total;
    }

    public final void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public final void setList(@Nullable List<SongInfo> list) {
        this.list = list;
    }

    public final void setTotal(int total) {
        this.total = total;
    }
}
