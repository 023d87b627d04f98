/*
 * Builds a request for fcg_music_custom_longradio_toplist_info.fcg with an optional topId and
 * subId. Both are nullable Integers. Under Gson's default settings, a null one is left out of the
 * JSON.
 */
package com.tencent.qqmusic.qplayer.openapi.network.longaudio;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest;

import org.jetbrains.annotations.Nullable;

public final class GetRankListApiReq
extends BaseOpiRequest {
    @SerializedName(value="topId")
    @Nullable
    private final Integer topId;
    @SerializedName(value="subId")
    @Nullable
    private final Integer subId;

    public GetRankListApiReq(@Nullable Integer topId, @Nullable Integer subId) {
        super("fcg_music_custom_longradio_toplist_info.fcg");
        this.topId = topId;
        this.subId = subId;
    }

    @Nullable
    public final Integer getSubId() {
        return this.subId;
    }

    @Nullable
    public final Integer getTopId() {
        return this.topId;
    }
}
