/*
 * Builds a request for fcg_music_custom_get_module_content_page.fcg carrying a module id and a
 * page number, serialized as moduleID and page. Both are plain ints, so they are always sent, zero
 * included.
 */
package com.tencent.qqmusic.qplayer.openapi.network.longaudio;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest;

public final class GetCategoryModuleContentApiReq
extends BaseOpiRequest {
    @SerializedName(value="moduleID")
    private final int moduleID;
    @SerializedName(value="page")
    private final int page;

    public GetCategoryModuleContentApiReq(int moduleID, int page) {
        super("fcg_music_custom_get_module_content_page.fcg");
        this.moduleID = moduleID;
        this.page = page;
    }

    public final int getModuleID() {
        return this.moduleID;
    }

    public final int getPage() {
        return this.page;
    }
}
