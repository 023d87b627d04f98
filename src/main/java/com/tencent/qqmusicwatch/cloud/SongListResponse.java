package com.tencent.qqmusicwatch.cloud;

import com.google.gson.annotations.SerializedName;
import com.tencent.component.song.remotesource.entity.SongInfo2;

import java.util.ArrayList;
import java.util.List;

/** The JSON body of a song list reply (rank and popular lists). */
public class SongListResponse {
    @SerializedName("songlist")
    public List<SongInfo2> songs = new ArrayList<>();
}
