/*
 * Gson model pairing a numeric id with a mid string, read from the JSON keys id and mid.
 */
package com.tencent.component.song.remotesource.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tencent.component.song.remotesource.keys.KsongKeys;

public final class KSong implements KsongKeys {
    @Expose
    @SerializedName("id")
    public long songId;
    @Expose
    @SerializedName("mid")
    public String mid;
}
