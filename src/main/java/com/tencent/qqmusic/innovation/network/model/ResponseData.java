package com.tencent.qqmusic.innovation.network.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parsed body of a CGI answer, as a request's getDataObject builds it. Parcelable, so a result
 * can go back over the NetworkService binder; subclasses write their own fields.
 */
public abstract class ResponseData implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
