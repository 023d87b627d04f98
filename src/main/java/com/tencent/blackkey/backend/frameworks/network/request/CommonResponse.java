/*
 * Carries a request's outcome, including across processes. The constructors fill the final fields,
 * and body, retCode and attachment are set afterwards by whoever builds the response.
 * writeToParcel and the private Parcel constructor must keep the same field order, and CREATOR
 * uses that constructor to rebuild the object.
 */
package com.tencent.blackkey.backend.frameworks.network.request;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.blackkey.backend.frameworks.network.request.module.response.ResponseBundle;

import java.util.Map;

/**
 * What a request's listener gets: the request id, the HTTP status (-1 when none came), the
 * transport error code and message, the body and headers, the server's ret code and the parsed
 * module bundle. Parcelable, so OnResultListener can hand it to another process.
 */
public class CommonResponse implements Parcelable {
    public final int id;
    public final int statusCode;
    public final int errorCode;
    public final String errorMessage;
    public final Bundle extras;
    /**
     * Left non-final so these can be filled in after construction.
     */
    public Map<String, String> headers;
    public byte[] body;
    public int retCode;
    public ResponseBundle attachment;

    /**
     * The shorter constructors default errorCode to 0, errorMessage to "" and headers to null.
     */
    public CommonResponse(int id, int statusCode, Bundle extras) {
        this(id, statusCode, 0, "", extras, null);
    }

    public CommonResponse(int id, int statusCode, Bundle extras, Map<String, String> headers) {
        this(id, statusCode, 0, "", extras, headers);
    }

    public CommonResponse(int id, int statusCode, int errorCode, String errorMessage, Bundle extras) {
        this(id, statusCode, errorCode, errorMessage, extras, null);
    }

    public CommonResponse(int id, int statusCode, int errorCode, String errorMessage, Bundle extras,
                          Map<String, String> headers) {
        this.id = id;
        this.statusCode = statusCode;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.extras = extras;
        this.headers = headers;
    }

    /** The header's value, its name compared without case; null when absent. */
    public String getHeader(String name) {
        // A linear scan: when two keys differ only in case, the first one in the map's iteration
        // order wins.
        if (headers == null || name == null) {
            return null;
        }
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (name.equalsIgnoreCase(e.getKey())) {
                return e.getValue();
            }
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match what the private constructor reads; changing one without the other
        // shifts every later field.
        dest.writeInt(id);
        dest.writeInt(statusCode);
        dest.writeInt(errorCode);
        dest.writeString(errorMessage);
        dest.writeBundle(extras);
        dest.writeMap(headers);
        dest.writeByteArray(body);
        dest.writeInt(retCode);
        dest.writeParcelable(attachment, flags);
    }

    @SuppressWarnings("unchecked")
    private CommonResponse(Parcel in) {
        // Java evaluates arguments left to right, so these reads follow the write order: id,
        // status, error code, message, extras, headers.
        this(in.readInt(), in.readInt(), in.readInt(), in.readString(), in.readBundle(CommonResponse.class.getClassLoader()),
                in.readHashMap(CommonResponse.class.getClassLoader()));
        // The remaining fields are read after the delegating constructor, in the same order they
        // were written.
        body = in.createByteArray();
        retCode = in.readInt();
        // Read with ResponseBundle's class loader, since attachment holds that type.
        attachment = in.readParcelable(ResponseBundle.class.getClassLoader());
    }

    public static final Creator<CommonResponse> CREATOR = new Creator<CommonResponse>() {
        @Override
        public CommonResponse createFromParcel(Parcel source) {
            return new CommonResponse(source);
        }

        @Override
        public CommonResponse[] newArray(int size) {
            return new CommonResponse[size];
        }
    };
}
