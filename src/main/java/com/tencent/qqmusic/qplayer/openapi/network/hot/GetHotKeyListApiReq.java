/*
 * Builds a request for fcg_music_custom_get_hotkeylist.fcg. Its only field, type, is serialized
 * under the one-letter name t.
 */
package com.tencent.qqmusic.qplayer.openapi.network.hot;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest;

public final class GetHotKeyListApiReq
extends BaseOpiRequest {
    @SerializedName(value="t")
    private final int type;

    public GetHotKeyListApiReq(int type) {
        super("fcg_music_custom_get_hotkeylist.fcg");
        this.type = type;
    }

    public final int getType() {
        return this.type;
    }
}
