/*
 * Builds a request for fcg_music_custom_get_category_page_detail.fcg from a category id, a
 * sub-category id and a page number. All three are ints in that constructor order. Swapping the
 * first two arguments still compiles but sends the wrong ids.
 */
package com.tencent.qqmusic.qplayer.openapi.network.longaudio;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest;

public final class GetCategoryPageDetailApiReq
extends BaseOpiRequest {
    @SerializedName(value="categoryId")
    private final int categoryId;
    @SerializedName(value="subCategoryId")
    private final int subCategoryId;
    @SerializedName(value="page")
    private final int page;

    public GetCategoryPageDetailApiReq(int categoryId, int subCategoryId, int page) {
        super("fcg_music_custom_get_category_page_detail.fcg");
        this.categoryId = categoryId;
        this.subCategoryId = subCategoryId;
        this.page = page;
    }

    public final int getCategoryId() {
        return this.categoryId;
    }

    public final int getPage() {
        return this.page;
    }

    public final int getSubCategoryId() {
        return this.subCategoryId;
    }
}
