package com.tencent.component.song.remotesource.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "mv" part of a song in the song-info response: the video's id, vid and type.
 */
public class SongMvGson {
    @Expose
    @SerializedName("id")
    public long mvId;
    @Expose
    @SerializedName("vid")
    public String vid;
    @Expose
    @SerializedName("type")
    public int mvType;
}
