/*
 * Builds a request for fcg_music_custom_longradio_category_album_list.fcg from a first and a
 * second category id, paging values, and optional sort and filter values. All seven fields are set
 * once in the constructor, and Gson serializes each one under the name in its annotation.
 */
package com.tencent.qqmusic.qplayer.openapi.network.longaudio;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest;

import org.jetbrains.annotations.Nullable;

public final class GetCategoryAlbumListApiReq
extends BaseOpiRequest {
    /**
     * A boxed, nullable Integer. When it is null, Gson's default settings leave sortType out of
     * the JSON instead of sending a number.
     */
    @SerializedName(value="sortType")
    @Nullable
    private final Integer sortType;
    @SerializedName(value="fstId")
    private final int firstId;
    @SerializedName(value="sndId")
    private final int secondId;
    /**
     * page is sent as begin and count as number, so the server sees those names, not the Java
     * ones.
     */
    @SerializedName(value="begin")
    private final int page;
    @SerializedName(value="number")
    private final int count;
    /**
     * filterId and filterType are nullable like sortType and are left out in the same way when
     * null.
     */
    @SerializedName(value="filterId")
    @Nullable
    private final Integer filterId;
    @SerializedName(value="filterType")
    @Nullable
    private final Integer filterType;

    public GetCategoryAlbumListApiReq(@Nullable Integer sortType, int firstId, int secondId, int page, int count, @Nullable Integer filterId, @Nullable Integer filterType) {
        super("fcg_music_custom_longradio_category_album_list.fcg");
        this.sortType = sortType;
        this.firstId = firstId;
        this.secondId = secondId;
        this.page = page;
        this.count = count;
        this.filterId = filterId;
        this.filterType = filterType;
    }

    public final int getCount() {
        return this.count;
    }

    @Nullable
    public final Integer getFilterId() {
        return this.filterId;
    }

    @Nullable
    public final Integer getFilterType() {
        return this.filterType;
    }

    public final int getFirstId() {
        return this.firstId;
    }

    public final int getPage() {
        return this.page;
    }

    public final int getSecondId() {
        return this.secondId;
    }

    @Nullable
    public final Integer getSortType() {
        return this.sortType;
    }
}
