/*
 * Parcelable result of an HTTP request: a request id, the raw body bytes, an extra Bundle and an
 * error message. Equality and hashing use only the id. The Parcel layout is the id, the body
 * length and bytes, a Bundle marker, then the error text.
 */
package com.tencent.qqmusic.module.common.network2;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 响应结果集  封装了Http请求的结果
 */
public final class NetResponse implements Parcelable {

    public static final Creator<NetResponse> CREATOR = new Creator() {
        public NetResponse[] newArray(int size) {
            return new NetResponse[size];
        }

        public NetResponse createFromParcel(Parcel source) {
            return new NetResponse(source);
        }
    };

    private static final String TAG = "ResponseMsg";

    private Bundle extra; // 扩展字段
    private int requestId;
    private String errorText = ""; // 错误信息
    public byte[] data;

    public NetResponse() {
    }

    public NetResponse(Parcel source) {
        readFromParcel(source);
    }

    private int getId() {
        return requestId;
    }

    private void setId(int id) {
        requestId = id;
    }

    /**
     * 扩展字段
     */
    private Bundle getExtra() {
        return extra;
    }

    private void setExtra(Bundle extra) {
        this.extra = extra;
    }

    /**
     * 错误信息
     */
    private String getErrorText() {
        return errorText;
    }

    private void setErrorText(String errorText) {
        // Null is stored as "", so the field holds a non-null value after this setter and after
        // unparcelling.
        this.errorText = errorText == null ? "" : errorText;
    }

    private byte[] getData() {
        return data;
    }

    private void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public boolean equals(Object obj) {

        // instanceof is already false for null, so the null test only short-circuits.
        if (obj == null || !(obj instanceof NetResponse)) {
            return false;
        }

        // Two responses with the same id are equal even if their bodies or errors differ.
        return requestId == ((NetResponse) obj).requestId;
    }

    @Override
    public int hashCode() {
        // Derived only from requestId, so it agrees with equals; the constant offset does not
        // affect that.
        return requestId + 291;
    }

    @Override
    public String toString() {
        return "ResponseMsg{" +
                "data=" + (data != null ? new String(data) : "") +
                ", mExtra=" + extra +
                ", mId=" + requestId +
                ", mErrorText='" + errorText + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.requestId);
        if (this.data != null) {
            // The length is written first so the reader can allocate an array of exactly that size
            // before filling it.
            dest.writeInt(this.data.length);
            dest.writeByteArray(this.data);
        } else {
            // A null body is written as length 0, and the reader reads the array only when the
            // count is above 0.
            dest.writeInt(0);
        }
        if (this.extra != null) {
            // Marker 1 means a Bundle follows; 0 means none.
            dest.writeInt(1);
            dest.writeBundle(this.extra);
        } else {
            dest.writeInt(0);
        }
        dest.writeString(this.errorText);
    }

    private void readFromParcel(Parcel source) {
        this.requestId = source.readInt();
        try {
            int count = source.readInt();
            if (count > 0) {
                // readByteArray fills a pre-sized array, so it must be allocated with the written
                // length.
                data = new byte[count];
                source.readByteArray(data);
            }
        } catch (Exception e) {

        }
        try {
            if (source.readInt() == 1) {
                this.extra = source.readBundle();
            }
        } catch (Exception e) {
        }
        // Going through the setter turns a null string into "".
        this.setErrorText(source.readString());
    }
}
