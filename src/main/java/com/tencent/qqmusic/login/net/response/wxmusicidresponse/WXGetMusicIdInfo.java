/*
 * Holds the result of a request that returns a music id and music key, filled by Gson from the
 * JSON keys named in each @SerializedName and passed between Android components as a Parcelable.
 * The Parcel constructor and writeToParcel must handle the same fields in the same order, with the
 * superclass's data first, because Parcel values carry no names.
 */
package com.tencent.qqmusic.login.net.response.wxmusicidresponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqmusic.login.net.BaseJsonInfo;

public class WXGetMusicIdInfo extends BaseJsonInfo implements Parcelable {

    /**
     * Android uses CREATOR to rebuild single instances and arrays on the receiving side;
     * createFromParcel hands the Parcel to the protected constructor below.
     */
    public static final Parcelable.Creator<WXGetMusicIdInfo> CREATOR = new Parcelable
            .Creator<WXGetMusicIdInfo>() {
        @Override
        public WXGetMusicIdInfo createFromParcel(Parcel source) {
            return new WXGetMusicIdInfo(source);
        }

        @Override
        public WXGetMusicIdInfo[] newArray(int size) {
            return new WXGetMusicIdInfo[size];
        }
    };
    /**
     * When a key is absent from the JSON, Gson leaves the field's default: 0 here and null for the
     * strings below.
     */
    @SerializedName("subcode")
    private int subcode;
    @SerializedName("music_key")
    private String music_key;
    @SerializedName("musicid")
    private String musicid;
    @SerializedName("refresh_time")
    private String refresh_time;

    public WXGetMusicIdInfo() {
    }

    protected WXGetMusicIdInfo(Parcel in) {
        super(in);
        subcode = in.readInt();

        music_key = in.readString();
        musicid = in.readString();
        refresh_time = in.readString();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getMusic_key() {
        return music_key;
    }

    public String getMusicid() {
        return musicid;
    }

    public String getRefresh_time() {
        return refresh_time;
    }

    public int getSubcode() {
        return subcode;
    }

    public void setMusic_key(String music_key) {
        this.music_key = music_key;
    }

    public void setMusicid(String musicid) {
        this.musicid = musicid;
    }

    public void setRefresh_time(String refresh_time) {
        this.refresh_time = refresh_time;
    }

    public void setSubcode(int subcode) {
        this.subcode = subcode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(subcode);

        dest.writeString(music_key);
        dest.writeString(musicid);
        dest.writeString(refresh_time);

    }
}
