/*
 * Holds one response (raw bytes, an extras Bundle, an integer id and error text) and moves it
 * across processes as a Parcelable. Parcel order is id, byte length with the bytes, a 1/0 extras
 * flag with the Bundle, then error text. Identity is the id alone, so equals and hashCode ignore
 * the payload.
 */
package com.tencent.qqmusic.module.common.connect;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class ResponseMsg implements Parcelable {
    public static final String TAG = "ResponseMsg";
    public static final Creator<ResponseMsg> CREATOR = new Creator<ResponseMsg>() {
        public ResponseMsg createFromParcel(Parcel in) {
            return new ResponseMsg(in);
        }

        public ResponseMsg[] newArray(int size) {
            return new ResponseMsg[size];
        }
    };
    /**
     * 响应数据
     */
    public byte[] data;
    /**
     * 额外消息
     */
    public Bundle mExtra;
    /**
     * 下载id
     */
    public int mId;
    /**
     * 错误信息
     */
    public String mErrorText = "";

    public ResponseMsg() {
    }

    /**
     * 解析错误消息
     *
     * @return
     */
    public String getErrorText() {
        return mErrorText;
    }

    /**
     * 获取附加值
     *
     * @return
     */
    public Bundle getExtras() {
        return mExtra;
    }

    /**
     * 返回id
     *
     * @return
     */
    public int getId() {
        return mId;
    }


    /**
     * 获取由字节数组构成的请求结果
     *
     * @return
     */
    public byte[] getData() {
        return data;
    }

    /**
     * 反序列化
     *
     * @param in
     */
    public void readFromParcel(Parcel in) {
        mId = in.readInt();
        try {
            int datalengh = in.readInt();
            // Length 0 means no payload; data then keeps its prior value (null for a fresh
            // object), so an empty array written out comes back as null.
            if (datalengh > 0) {
                data = new byte[datalengh];
                in.readByteArray(data);
            }
        } catch (Exception e) {

        }
        try {
            // Flag 1, written when mExtra was set, means a Bundle follows.
            boolean flag = in.readInt() == 1;
            if (flag)
                mExtra = in.readBundle();
        } catch (Exception e) {

        }
        setErrorText(in.readString());
    }

    /**
     * 比较mId
     */
    public boolean equals(Object o) {
        // Two responses with the same mId are equal even if their data or extras differ.
        return o != null && (o instanceof ResponseMsg)
                && this.mId == ((ResponseMsg) o).getId();
    }

    /**
     * 设置错误消息
     *
     * @param errorText
     */
    public void setErrorText(String errorText) {
        // Null is stored as empty text, so getErrorText does not return null after this setter or
        // readFromParcel.
        if (errorText == null)
            errorText = "";
        mErrorText = errorText;
    }

    /**
     * 设置附加值
     */
    public void setExtras(Bundle bundle) {
        mExtra = bundle;
    }

    /**
     * 设置id
     *
     * @param id
     */
    public void setId(int id) {
        this.mId = id;
    }

    /**
     * hashCode
     */
    public int hashCode() {
        // Depends only on mId, matching equals; id 0 hashes to 291 and id 5 to 296.
        return 291 + this.mId;
    }

    /**
     * 返回字节数组
     *
     * @param dataIn
     */
    public void setData(byte[] dataIn) {
        data = dataIn;
    }

    /**
     * ToString
     */
    public String toString() {
        // Bytes are decoded with the platform default charset, so binary data prints as unreadable
        // characters.
        String dataStr = data == null ? "" : new String(data);
        return "ResponseMsg{" + "data=" + dataStr + ", mExtra=" + mExtra + ", mId=" + mId
                + ", mErrorText='" + mErrorText + '\'' + '}';
    }

    public int describeContents() {
        return 0;
    }

    /**
     * 平滑序列化
     *
     * @param out
     * @param flags
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mId);
        // Null and empty arrays both write length 0 with no bytes, which readFromParcel treats as
        // no data.
        if (data != null && data.length > 0) {
            out.writeInt(data.length);
            out.writeByteArray(data);
        } else {
            out.writeInt(0);
        }
        if (mExtra != null) {
            out.writeInt(1);
            out.writeBundle(mExtra);
        } else {
            out.writeInt(0);
        }
        out.writeString(mErrorText);
    }

    public ResponseMsg(Parcel in) {
        readFromParcel(in);
    }
}
