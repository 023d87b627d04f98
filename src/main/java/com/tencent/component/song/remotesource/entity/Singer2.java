/*
 * Gson model of one singer entry, the element type of both Album.singers and SongInfo2.singers,
 * reading mid, id, title, name and singertype.
 */
package com.tencent.component.song.remotesource.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tencent.component.song.remotesource.keys.SingerKeys;

public final class Singer2 implements SingerKeys {
    @Expose
    @SerializedName("mid")
    public String mid;
    /**
     * A missing id key leaves singerId at 0.
     */
    @Expose
    @SerializedName("id")
    public long singerId;
    @Expose
    @SerializedName("title")
    public String title;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("singertype")
    public int singerType;
}
