/*
 * Wrapper that Gson fills from a JSON object's songlist array of SongInfo2 entries.
 */
package com.tencent.component.song.remotesource.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SongListResult {
    @SerializedName("songlist")
    public List<SongInfo2> songList;
}
