/*
 * Holds the result of a request that returns the wxopenid, wxrefresh_token and wxunionid values
 * together with a music id, music key and refresh time, mapped by Gson from the JSON keys in each
 * @SerializedName. It travels between Android components as a Parcelable, so the Parcel
 * constructor must read exactly the sequence that writeToParcel writes: superclass data, then
 * subcode, then the six strings.
 */
package com.tencent.qqmusic.login.net.response.wxmusickeyresponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqmusic.login.net.BaseJsonInfo;

public class WXGetKeyInfo extends BaseJsonInfo implements Parcelable {

    public static final Parcelable.Creator<WXGetKeyInfo> CREATOR = new Parcelable
            .Creator<WXGetKeyInfo>() {
        @Override
        public WXGetKeyInfo createFromParcel(Parcel source) {
            return new WXGetKeyInfo(source);
        }

        @Override
        public WXGetKeyInfo[] newArray(int size) {
            return new WXGetKeyInfo[size];
        }
    };
    /**
     * Gson sets only the keys present in the response, so a missing subcode stays 0 and missing
     * strings stay null. A 0 here therefore cannot be told apart from a 0 the server actually
     * sent.
     */
    @SerializedName("subcode")
    private int subcode;
    @SerializedName("wxopenid")
    private String wxopenid;
    @SerializedName("wxrefresh_token")
    private String wxrefresh_token;
    @SerializedName("wxunionid")
    private String wxunionid;
    @SerializedName("musicid")
    private String musicid;
    @SerializedName("music_key")
    private String music_key;
    @SerializedName("refresh_time")
    private String refresh_time;

    public WXGetKeyInfo() {
    }

    /**
     * Reads in the exact order writeToParcel writes. Swapping any two readString calls would
     * silently put, for example, musicid into wxunionid, since all six values are strings and no
     * error is raised.
     */
    protected WXGetKeyInfo(Parcel in) {
        super(in);
        subcode = in.readInt();
        wxopenid = in.readString();
        wxrefresh_token = in.readString();
        wxunionid = in.readString();
        musicid = in.readString();
        music_key = in.readString();
        refresh_time = in.readString();
    }

    /**
     * Returns 0 because none of the fields is a file descriptor.
     */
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

    public String getWxopenid() {
        return wxopenid;
    }

    public String getWxrefresh_token() {
        return wxrefresh_token;
    }

    public String getWxunionid() {
        return wxunionid;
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

    public void setWxopenid(String wxopenid) {
        this.wxopenid = wxopenid;
    }

    public void setWxrefresh_token(String wxrefresh_token) {
        this.wxrefresh_token = wxrefresh_token;
    }

    public void setWxunionid(String wxunionid) {
        this.wxunionid = wxunionid;
    }

    /**
     * super.writeToParcel runs first so its data sits before subcode, matching the super(in) call
     * at the start of the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(subcode);
        dest.writeString(wxopenid);
        dest.writeString(wxrefresh_token);
        dest.writeString(wxunionid);
        dest.writeString(musicid);
        dest.writeString(music_key);
        dest.writeString(refresh_time);

    }
}
