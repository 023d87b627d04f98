/*
 * Describes one download for DownloadService.startDownload and can cross process boundaries as a
 * Parcelable. Only url, filePath, the bundle, the headers and the nested RequestOptions are
 * written to a Parcel; the streaming, range, retry, priority, cache and background flags and the
 * key are not, so a copy rebuilt from a Parcel carries their defaults. readFromParcel must consume
 * values in exactly the order writeToParcel emits them. The bundle and header map are created
 * lazily by their helpers.
 */
package com.tencent.blackkey.backend.frameworks.downloadservice;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public final class DownloadRequest implements Parcelable {
    public static final String COMPRESS_KEY = "isCompress";
    public static final Creator<DownloadRequest> CREATOR = new Creator() {
        private static DownloadRequest createRequest(Parcel parcel) {
            return new DownloadRequest(parcel);
        }

        private static DownloadRequest[] createRequestArray(int size) {
            return new DownloadRequest[size];
        }

        @Override
        public final Object createFromParcel(Parcel parcel) {
            return new DownloadRequest(parcel);
        }

        @Override
        public final Object[] newArray(int size) {
            return new DownloadRequest[size];
        }
    };
    /**
     * May be null; written last, after the headers.
     */
    public RequestOptions options = null;
    /**
     * Selects StreamMode in startDownload, where savePath becomes the task's tag instead of its
     * target path.
     */
    public boolean streaming = false;
    public boolean keepPartial = false;
    public long downloadSize = 0;
    public boolean limited = false;
    /**
     * Like rangeStart, applied only to streaming tasks.
     */
    public boolean resumable = false;
    /**
     * Byte offset the streaming task starts from.
     */
    public long rangeStart = 0;
    /**
     * Becomes the task's retryOnFail.
     */
    public boolean autoRetry = true;
    /**
     * Mapped to the engine's free-flow type in startDownload.
     */
    public int priority = 2;
    public boolean cacheable = true;
    /**
     * Passed as the second argument to the engine's enqueue.
     */
    public boolean immediate = false;
    /** A preload that runs behind playback (the engine's preload mode). */
    public boolean isBackground = false;
    /**
     * Copied into the per-download bundle handed to every callback before the "index" key is
     * added, so an own "index" entry here is overwritten.
     */
    Bundle bundle;
    /**
     * Sent as the task's extraInfo and, when non-empty, kept by the service as the key for cancel
     * and abort.
     */
    public String key;
    public HashMap<String, String> headers;
    /**
     * Travels in the Parcel, but startDownload writes to its own savePath argument instead.
     */
    public String filePath;
    public String url = null;

    public DownloadRequest(Parcel parcel) {
        readFromParcel(parcel);
    }

    public DownloadRequest(String url) {
        this.url = url;
    }

    private void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    private void readFromParcel(Parcel parcel) {
        this.url = parcel.readString();
        this.filePath = parcel.readString();
        // A failing bundle read is swallowed and leaves bundle null.
        try {
            // 0 marks a bundle that follows; the -1 written for a null bundle leaves the field
            // null.
            if (parcel.readInt() == 0) {
                this.bundle = parcel.readBundle();
            }
        } catch (Exception e) {
        }
        try {
            // The map is created before the count is read, so the -1 written for null headers
            // skips the loop and headers come back as an empty map rather than null.
            this.headers = new HashMap<>();
            int readInt = parcel.readInt();
            if (readInt > 0) {
                for (int i = 0; i < readInt; i++) {
                    this.headers.put(parcel.readString(), parcel.readString());
                }
            }
        } catch (Exception e2) {
        }
        // RequestOptions' own class loader lets the Parcel find its CREATOR.
        this.options = parcel.readParcelable(RequestOptions.class.getClassLoader());
    }

    private void setUrl(String url) {
        this.url = url;
    }

    private void putParcelable(String key, Parcelable parcelable) {
        if (this.bundle == null) {
            this.bundle = new Bundle();
        }
        this.bundle.putParcelable(key, parcelable);
    }

    /**
     * Creates an empty bundle when none exists, so after a lookup on a request without one,
     * writeToParcel emits flag 0 and an empty bundle instead of -1.
     */
    private Parcelable getParcelable(String key) {
        if (this.bundle == null) {
            this.bundle = new Bundle();
        }
        return this.bundle.getParcelable(key);
    }

    /**
     * Null until putHeader runs or the request is read from a Parcel.
     */
    public final HashMap<String, String> getHeaders() {
        return this.headers;
    }

    public final void putHeader(String key, String value) {
        if (this.headers == null) {
            this.headers = new HashMap<>();
        }
        this.headers.put(key, value);
    }

    public final String getUrl() {
        return this.url;
    }

    public final Bundle getBundle() {
        return this.bundle;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.url);
        parcel.writeString(this.filePath);
        if (this.bundle != null) {
            parcel.writeInt(0);
            parcel.writeBundle(this.bundle);
        } else {
            parcel.writeInt(-1);
        }
        if (this.headers != null) {
            // The count comes first so the reader knows how many key/value pairs follow; each
            // value is written right after its key.
            parcel.writeInt(this.headers.size());
            for (String key : this.headers.keySet()) {
                parcel.writeString(key);
                parcel.writeString(this.headers.get(key));
            }
        } else {
            parcel.writeInt(-1);
        }
        parcel.writeParcelable(this.options, flags);
    }

    /**
     * Four values parceled as enabled (as 1 or 0), type, arg1 and arg2, in that order.
     */
    public static class RequestOptions implements Parcelable {
        public static final Creator<RequestOptions> CREATOR = new Creator() {
            private static RequestOptions createOptions(Parcel parcel) {
                return new RequestOptions(parcel);
            }

            private static RequestOptions[] createOptionsArray(int size) {
                return new RequestOptions[size];
            }

            @Override
            public final Object createFromParcel(Parcel parcel) {
                return new RequestOptions(parcel);
            }

            @Override
            public final Object[] newArray(int size) {
                return new RequestOptions[size];
            }
        };
        public boolean enabled;
        public int type;
        public int arg1;
        public int arg2;

        public RequestOptions(Parcel parcel) {
            boolean isEnabled = false;
            // Only exactly 1 reads as enabled; any other int, such as 2 or -1, reads as false.
            if (parcel.readInt() == 1) {
                isEnabled = true;
            }
            this.enabled = isEnabled;
            this.type = parcel.readInt();
            this.arg1 = parcel.readInt();
            this.arg2 = parcel.readInt();
        }

        public RequestOptions() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeInt(this.enabled ? 1 : 0);
            parcel.writeInt(this.type);
            parcel.writeInt(this.arg1);
            parcel.writeInt(this.arg2);
        }

        private void readFromParcel(Parcel parcel) {
            boolean isEnabled = true;
            if (parcel.readInt() != 1) {
                isEnabled = false;
            }
            this.enabled = isEnabled;
            this.type = parcel.readInt();
            this.arg1 = parcel.readInt();
            this.arg2 = parcel.readInt();
        }
    }
}
