/*
 * Wraps a request so a receiver can unparcel it without knowing its subclass. writeParcelable
 * records the request's concrete class name along with its fields, and readParcelable finds that
 * class and its CREATOR through CommonRequest's class loader. A null request is written as null
 * and read back as null.
 */
package com.tencent.qqmusic.innovation.network.request;

import android.os.Parcel;
import android.os.Parcelable;

/** Carries one request, of whatever subclass, over the NetworkService binder. */
public class RequestHolder implements Parcelable {
    public CommonRequest request;

    public RequestHolder() {
    }

    protected RequestHolder(Parcel in) {
        request = in.readParcelable(CommonRequest.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(request, flags);
    }

    public static final Creator<RequestHolder> CREATOR = new Creator<RequestHolder>() {
        @Override
        public RequestHolder createFromParcel(Parcel source) {
            return new RequestHolder(source);
        }

        @Override
        public RequestHolder[] newArray(int size) {
            return new RequestHolder[size];
        }
    };
}
