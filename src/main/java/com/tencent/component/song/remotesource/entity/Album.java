/*
 * Gson model for an album object, mapping its JSON keys onto public fields, with the singers list
 * parsed as Singer2 entries.
 */
package com.tencent.component.song.remotesource.entity;

import android.support.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tencent.component.song.remotesource.keys.SongBasicKeys;

import java.util.List;

public final class Album implements SongBasicKeys {
    @Expose
    @SerializedName("id")
    public long albumId;
    @SerializedName("publish_date")
    @Nullable
    public String  publishDate;
    @Expose
    @SerializedName("name")
    @Nullable
    public String  albumName;
    @Expose
    @SerializedName("mid")
    @Nullable
    public String  albumMid;
    @Expose
    @SerializedName("singers")
    @Nullable
    public List<Singer2> singers;
    @Expose
    @SerializedName("title")
    @Nullable
    public String  albumTitle;
    /**
     * Unannotated, so a default Gson matches the key albumFlag by the field name itself.
     */
    public int albumFlag;
}
