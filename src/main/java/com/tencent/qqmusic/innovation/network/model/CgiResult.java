/*
 * Holds a finished request's status code and parsed body, and is Parcelable so the answer can
 * cross the binder inside ResponseCallback.onSuccess. The Parcel constructor reads the fields in
 * the order writeToParcel writes them: first the code, then the data. writeParcelable records the
 * data's concrete subclass, which is rebuilt through that subclass's own CREATOR, and the data may
 * be null.
 */
package com.tencent.qqmusic.innovation.network.model;

import android.os.Parcel;
import android.os.Parcelable;

/** What a finished CGI request hands to its callback: the HTTP status and the parsed body. */
public class CgiResult implements Parcelable {
    public final int code;
    private final ResponseData data;

    public CgiResult(int code, ResponseData data) {
        this.code = code;
        this.data = data;
    }

    protected CgiResult(Parcel in) {
        code = in.readInt();
        // Finds the data's subclass through the class loader of this object's own class.
        data = in.readParcelable(getClass().getClassLoader());
    }

    public ResponseData getData() {
        return data;
    }

    public ResponseData getResponseData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeParcelable(data, flags);
    }

    public static final Creator<CgiResult> CREATOR = new Creator<CgiResult>() {
        @Override
        public CgiResult createFromParcel(Parcel source) {
            return new CgiResult(source);
        }

        @Override
        public CgiResult[] newArray(int size) {
            return new CgiResult[size];
        }
    };
}
