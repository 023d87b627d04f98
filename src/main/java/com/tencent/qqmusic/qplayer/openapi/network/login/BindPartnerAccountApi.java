/*
 * Builds a request for fcg_music_custom_bind_account.fcg on top of BasePartnerAccountOpiRequest.
 * Its one field, sent as need_force_bind, starts at 1 and can be changed through setForceBind
 * before sending.
 */
package com.tencent.qqmusic.qplayer.openapi.network.login;

import com.google.gson.annotations.SerializedName;

public final class BindPartnerAccountApi
extends BasePartnerAccountOpiRequest {
    @SerializedName(value="need_force_bind")
    private int forceBind = 1;

    public BindPartnerAccountApi() {
        super("fcg_music_custom_bind_account.fcg");
    }

    public final int getForceBind() {
        return this.forceBind;
    }

    public final void setForceBind(int forceBind) {
        this.forceBind = forceBind;
    }
}
