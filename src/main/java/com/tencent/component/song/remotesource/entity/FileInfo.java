/*
 * Gson model for a song's file data, mapping one long size field per format key plus media_mid,
 * the try_* values and the hi-res settings from snake_case JSON keys.
 */
package com.tencent.component.song.remotesource.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tencent.component.song.remotesource.keys.FileSizeKeys;

public class FileInfo implements FileSizeKeys {
    @Expose
    @SerializedName("try_begin")
    public long tryBegin;
    /**
     * Size fields are long and stay 0 when their key is missing, so a 0 here cannot be told apart
     * from an absent key.
     */
    @Expose
    @SerializedName("size_flac")
    public long sizeFlac;
    @Expose
    @SerializedName("size_192ogg")
    public long size192ogg;
    @Expose
    @SerializedName("size_128mp3")
    public long size128mp3;
    @Expose
    @SerializedName("size_48aac")
    public long size48aac;
    @Expose
    @SerializedName("size_24aac")
    public long size24aac;
    @Expose
    @SerializedName("size_320mp3")
    public long size320mp3;
    @Expose
    @SerializedName("size_192aac")
    public long size192aac;
    @Expose
    @SerializedName("size_96aac")
    public long size96aac;
    @Expose
    @SerializedName("size_ape")
    public long sizeApe;
    @Expose
    @SerializedName("size_hires")
    public long sizeHires;
    @Expose
    @SerializedName("media_mid")
    public String mediaMid;
    /**
     * Gson builds this class through its no-argument constructor, so when hires_bitdepth or
     * hires_sample is absent these initializers leave 24 and 96000 rather than 0.
     */
    @Expose
    @SerializedName("hires_bitdepth")
    public int hiresBitdepth = 24;
    @Expose
    @SerializedName("hires_sample")
    public int hiresSample = 96000;
    @Expose
    @SerializedName("try_end")
    public long tryEnd;
    @Expose
    @SerializedName("size_dts")
    public long sizeDts;
    @Expose
    @SerializedName("size_try")
    public long sizeTry;
}
