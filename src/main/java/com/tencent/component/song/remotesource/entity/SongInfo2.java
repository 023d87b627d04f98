/*
 * Gson model of one song record: scalar fields are read straight from JSON keys, and nested
 * objects (Album, FileInfo, VolumeInfo, PayInfo, SongMvGson, KSong, MsgSwitch) plus a Singer2 list
 * are filled by Gson from matching sub-objects. A static Gson instance turns the whole tree back
 * into JSON for toString. SongListResult carries lists of these records.
 */
package com.tencent.component.song.remotesource.entity;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tencent.component.song.remotesource.keys.RankKeys;
import com.tencent.component.song.remotesource.keys.SongDetailKeys;

import java.util.List;

public class SongInfo2 implements RankKeys, SongDetailKeys {
    @Expose
    @SerializedName("id")
    public long songId;
    @Expose
    @SerializedName("type")
    public int type;
    @Expose
    @SerializedName("mid")
    public String mid;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("title")
    public String title;
    @Expose
    @SerializedName("pingpong")
    public String pingPong;
    @Expose
    @SerializedName("subtitle")
    public String subtitle;
    @Expose
    @SerializedName("interval")
    public int interval;
    @Expose
    @SerializedName("isonly")
    public int isOnly;
    @Expose
    @SerializedName("language")
    public int language;
    @Expose
    @SerializedName("genre")
    public int genre;
    @Expose
    @SerializedName("index_cd")
    public int indexCd;
    @Expose
    @SerializedName("index_album")
    public int indexAlbum;
    @Expose
    @SerializedName("status")
    public int status;
    @Expose
    @SerializedName("fnote")
    public String fnote;
    @Expose
    @SerializedName("url")
    public String url;
    @Expose
    @SerializedName("time_public")
    public String timePublic;
    @Expose
    @SerializedName("favcount")
    public long favCount;
    @Expose
    @SerializedName("rankFlag")
    public int rankFlag;
    @Expose
    @SerializedName("modify_stamp")
    public long modifyStamp;
    @Expose
    @SerializedName("data_type")
    public long dataType;
    @Expose
    @SerializedName("rankType")
    public int rankType;
    @Expose
    @SerializedName("rankValue")
    public String rankValue;
    @Expose
    @SerializedName("rankTypeUrl")
    public String rankTypeUrl;
    /**
     * Bound to the singular key singer, whereas Album reads its list from singers.
     */
    @Expose
    @SerializedName("singer")
    public List<Singer2> singers;
    @Expose
    @SerializedName("album")
    public Album album;
    @Expose
    @SerializedName("file")
    public FileInfo file;
    @Expose
    @SerializedName("volume")
    public VolumeInfo volume;
    @Expose
    @SerializedName("pay")
    public PayInfo pay;
    @Expose
    @SerializedName("mv")
    public SongMvGson mv;
    @Expose
    @SerializedName("ksong")
    public KSong ksong;
    @Expose
    @SerializedName("action")
    public MsgSwitch action;
    @Expose
    @SerializedName("rc_reason")
    public String rcReason;
    @Expose
    @SerializedName("longradio")
    public int longRadio;
    @Expose
    @SerializedName("replaceid")
    public long replaceId;
    @Expose
    @SerializedName("addtime")
    public int addTime;
    @Expose
    @SerializedName("bpm")
    public long bpm;
    @Expose
    @SerializedName("trace")
    public String trace;
    @Expose
    @SerializedName("version")
    public int version;
    /**
     * Gson matches keys case-sensitively, so subTitle and subtitle are separate keys; giving both
     * fields one serialized name would make Gson reject the class for declaring a JSON field
     * twice.
     */
    @Expose
    @SerializedName("subTitle")
    public String subTitle;
    @Expose
    @SerializedName("subtype")
    public int subtype;
    @Expose
    @SerializedName("rc_out_reason")
    public String rcOutReason;
    @Expose
    @SerializedName("rc_link")
    public String rcLink;
    private static final Gson gson = new Gson();

    /**
     * True only when dataType is exactly 1; the default 0 left by a missing data_type key gives
     * false.
     */
    private boolean isDataTypeOne() {
        return dataType == 1;
    }

    /**
     * Writes every non-null instance field, nested objects and lists included, so the string can
     * be long; null fields are left out under Gson's default settings.
     */
    @Override
    public String toString() {
        return gson.toJson(this);
    }
}
