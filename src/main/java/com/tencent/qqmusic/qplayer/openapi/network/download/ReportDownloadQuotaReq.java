/*
 * Builds a request for the command fcg_music_deduct_song_download_quota.fcg, carrying a song id as
 * a long and a rate as an int. Gson writes them as song_id and song_rate. Both are fixed at
 * construction and always sent, even when zero.
 */
package com.tencent.qqmusic.qplayer.openapi.network.download;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest;

public final class ReportDownloadQuotaReq
extends BaseOpiRequest {
    @SerializedName(value="song_id")
    private final long songId;
    @SerializedName(value="song_rate")
    private final int songRate;

    public ReportDownloadQuotaReq(long songId, int songRate) {
        super("fcg_music_deduct_song_download_quota.fcg");
        this.songId = songId;
        this.songRate = songRate;
    }

    public final long getSongId() {
        return this.songId;
    }

    public final int getSongRate() {
        return this.songRate;
    }
}
