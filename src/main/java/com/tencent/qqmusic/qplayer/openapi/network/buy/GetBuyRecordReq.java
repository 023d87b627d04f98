/*
 * Builds a request whose command, fcg_music_custom_buy_record.fcg, is passed to BaseOpiRequest. It
 * carries a tag and a page as Gson-serialized fields, both fixed at construction.
 */
package com.tencent.qqmusic.qplayer.openapi.network.buy;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest;

public final class GetBuyRecordReq
extends BaseOpiRequest {
    @SerializedName(value="tag")
    private final int tag;
    /**
     * The page number is written under the JSON name pageToken, not page.
     */
    @SerializedName(value="pageToken")
    private final int page;

    public GetBuyRecordReq(int tag, int page) {
        super("fcg_music_custom_buy_record.fcg");
        this.tag = tag;
        this.page = page;
    }

    public final int getPage() {
        return this.page;
    }

    public final int getTag() {
        return this.tag;
    }
}
