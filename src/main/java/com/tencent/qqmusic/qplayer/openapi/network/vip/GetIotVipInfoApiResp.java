/*
 * Gson-mapped response carrying an IotVipInfo under vip_info; the field starts as a fresh
 * instance, so getIotVipInfo returns non-null even when the key is absent.
 */
package com.tencent.qqmusic.qplayer.openapi.network.vip;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqmusic.openapisdk.model.IotVipInfo;
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse;

import org.jetbrains.annotations.NotNull;

public final class GetIotVipInfoApiResp extends BaseResponse {
    @SerializedName("vip_info")
    @NotNull
    private final IotVipInfo iotVipInfo = new IotVipInfo();

    @NotNull
    public final IotVipInfo getIotVipInfo() {
        return this.iotVipInfo;
    }
}
