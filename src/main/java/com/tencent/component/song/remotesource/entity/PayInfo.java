/*
 * Gson model of seven int values read from the pay_*, price_* and time_free keys.
 */
package com.tencent.component.song.remotesource.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tencent.component.song.remotesource.keys.PayKeys;

public final class PayInfo implements PayKeys {
    @Expose
    @SerializedName("pay_down")
    public int payDown;
    @Expose
    @SerializedName("pay_play")
    public int payPlay;
    @Expose
    @SerializedName("price_album")
    public int priceAlbum; // 专辑价格
    @Expose
    @SerializedName("price_track")
    public int priceTrack;
    @Expose
    @SerializedName("time_free")
    public int timeFree;
    /**
     * Ints stay 0 when a key is absent, so a missing pay_status reads the same as an explicit 0.
     */
    @Expose
    @SerializedName("pay_status")
    public int payStatus;
    @Expose
    @SerializedName("pay_month")
    public int payMonth;
}
