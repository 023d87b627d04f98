/*
 * Holds the common fields of a login response (result code, message and two numeric ids), which
 * Gson fills from the JSON keys named in the annotations. It also implements Parcelable so it can
 * be passed between Android components. The parcel constructor must read the fields in the same
 * order that writeToParcel writes them: code, msg, uin, uid.
 */
package com.tencent.qqmusic.login.net;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqmusic.innovation.network.model.ResponseData;

public class BaseJsonInfo extends ResponseData implements Parcelable {
    @SerializedName("code")
    private int code;
    @SerializedName("msg")
    private String msg = "";
    @SerializedName("uid")
    private long uid;
    @SerializedName("uin")
    private long uin;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads code, msg, uin, then uid. uin and uid are both longs, so swapping their reads here or
     * in writeToParcel would exchange the two values without any error.
     */
    protected BaseJsonInfo(Parcel in) {
        this.code = in.readInt();
        this.msg = in.readString();
        this.uin = in.readLong();
        this.uid = in.readLong();
    }

    public BaseJsonInfo() {
    }

    public int getCode() {
        return this.code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return this.msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public long getUid() {
        return this.uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getUin() {
        return this.uin;
    }

    public void setUin(long uin) {
        this.uin = uin;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeString(this.msg);
        dest.writeLong(this.uin);
        dest.writeLong(this.uid);
    }
}
