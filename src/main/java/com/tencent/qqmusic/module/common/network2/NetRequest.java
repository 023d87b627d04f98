/*
 * Parcelable description of an HTTP request: url, tag, an extras Bundle, a header map, behaviour
 * flags, a retry policy and nested RequestOptions. Only url, tag, extras, headers and options
 * cross a Parcel, written and read in that order. The flags, priority, offsets and retryPolicy
 * come back at their defaults after unparcelling. Extras and headers are created lazily by the
 * private put helpers.
 */
package com.tencent.qqmusic.module.common.network2;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public final class NetRequest implements Parcelable {

    /**
     * The Parcelable machinery uses this to rebuild instances through the Parcel constructor.
     */
    public static final Creator<NetRequest> CREATOR = new Creator() {
        public NetRequest[] newArray(int size) {
            return new NetRequest[size];
        }

        public NetRequest createFromParcel(Parcel source) {
            return new NetRequest(source);
        }
    };

    public static final String KEY_IS_COMPRESS = "isCompress";


    public NetRequest(String url) {
        this.url = null;
        this.url = url;
    }

    /**
     * Restores state by reading fields in the same order writeToParcel wrote them.
     */
    public NetRequest(Parcel source) {
        this.url = null;
        readFromParcel(source);
    }


    public String tag;
    public String url;
    public Bundle extras;
    public HashMap<String, String> headers;

    public boolean isSync = false;
    public boolean isCanceled = false;
    public boolean useCache = false;
    public boolean useGzip = false;
    public int priority = 0;
    public long startOffset = 0;
    /**
     * create() gives each request its own instance, so changing one request's policy leaves
     * DEFAULT and other requests unchanged.
     */
    public RetryPolicy retryPolicy = RetryPolicy.create();
    public String contentType;

    public long lastModified = 0;

    public RequestOptions options = null;
    public boolean retryEnabled = true;
    public int retryTimes = 2;
    public int errorCode = -1;
    public int sequence = -1;


    private void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public Bundle getExtras() {
        return extras;
    }

    private Parcelable getParcelable(String key) {
        // Creating the Bundle first lets a lookup on a fresh request return null for the key
        // instead of failing on a null extras.
        if (extras == null) {
            extras = new Bundle();
        }
        return extras.getParcelable(key);
    }

    private void putParcelable(String key, Parcelable value) {
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putParcelable(key, value);
    }

    private void putHeader(String key, String value) {
        // Lazily creates the map on the first header.
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put(key, value);
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public String getUrl() {
        return url;
    }

    private void setUrl(String url) {
        this.url = url;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     *              May be 0 or {@link #PARCELABLE_WRITE_RETURN_VALUE}.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.tag);
        if (this.extras != null) {
            // Marker 0 means a Bundle follows and -1 means none; the reader reads a Bundle only
            // when it sees 0.
            dest.writeInt(0);
            dest.writeBundle(this.extras);
        } else {
            dest.writeInt(-1);
        }
        if (this.headers != null) {
            // Writes the entry count, then alternating key and value strings; -1 stands for a null
            // map.
            dest.writeInt(this.headers.size());
            for (String tKey : this.headers.keySet()) {
                dest.writeString(tKey);
                dest.writeString(this.headers.get(tKey));
            }
        } else {
            dest.writeInt(-1);
        }
        // A null options value is written as a null marker, which readParcelable turns back into
        // null.
        dest.writeParcelable(options, flags);

    }

    private void readFromParcel(Parcel source) {
        this.url = source.readString();
        this.tag = source.readString();

        try {
            if (source.readInt() == 0) {
                // A read failure is swallowed, leaving extras null.
                this.extras = source.readBundle();
            }
        } catch (Exception e) {
        }

        try {
            // The map is always created, so a request sent with null headers comes back with an
            // empty map.
            headers = new HashMap<>();
            int count = source.readInt();
            // A count of -1 or 0 reads no pairs.
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    headers.put(source.readString(), source.readString());
                }
            }
        } catch (Exception e) {

        }
        // The class loader of RequestOptions is passed so the nested type can be instantiated.
        this.options = source.readParcelable(RequestOptions.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Four settings carried as ints in a fixed order: enabled as 1 or 0, then retryCount,
     * timeoutMs and delayMs.
     */
    public static class RequestOptions implements Parcelable {
        public static final Creator<RequestOptions> CREATOR = new Creator() {
            public RequestOptions[] newArray(int size) {
                return new RequestOptions[size];
            }

            public RequestOptions createFromParcel(Parcel source) {
                return new RequestOptions(source);
            }
        };
        public boolean enabled;
        public int retryCount;
        public int timeoutMs;
        public int delayMs;

        public RequestOptions() {
        }

        public RequestOptions(Parcel parcel) {
            // Any value other than 1 reads as false.
            this.enabled = parcel.readInt() == 1;
            this.retryCount = parcel.readInt();
            this.timeoutMs = parcel.readInt();
            this.delayMs = parcel.readInt();
        }

        private void readFromParcel(Parcel parcel) {
            this.enabled = parcel.readInt() == 1;
            this.retryCount = parcel.readInt();
            this.timeoutMs = parcel.readInt();
            this.delayMs = parcel.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.enabled ? 1 : 0);
            dest.writeInt(this.retryCount);
            dest.writeInt(this.timeoutMs);
            dest.writeInt(this.delayMs);

        }
    }
}
