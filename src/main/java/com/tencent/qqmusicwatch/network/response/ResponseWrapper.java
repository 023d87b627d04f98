/*
 * Wraps a server reply whose XML root element maps to this class, and lets it travel as a
 * Parcelable. The reply's data part holds four URLs ranked from primary to fallback. Each URL
 * getter walks data and then urls, and returns an empty string when either is missing. A getter
 * therefore yields null only when urls exists but that one URL was never set. When parceled, the
 * base class fields are written first and the data part after them.
 */
package com.tencent.qqmusicwatch.network.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqmusic.innovation.network.model.BaseInfo;
import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("root")
public class ResponseWrapper extends BaseInfo implements Parcelable {

    private ResponseData data;


    /**
     * Passes ResponseData's class loader so the parcel can find that class's CREATOR when it
     * rebuilds the data part.
     */
    protected ResponseWrapper(Parcel in) {
        super();
        data = in.readParcelable(ResponseData.class.getClassLoader());
    }


    private static ResponseWrapper createWrapper(Parcel source) {
        return new ResponseWrapper(source);
    }

    private static ResponseWrapper[] createArray(int size) {
        return new ResponseWrapper[size];
    }

    private ResponseData getData() {
        return data;
    }

    /**
     * Returns "" when data or urls is absent, but returns null when urls exists without a primary
     * URL.
     */
    public final String getPrimaryUrl() {
        String ret = "";
        if (data != null && data.urls != null) {
            ret = data.urls.primaryUrl;
        }
        return ret;
    }

    public final String getSecondaryUrl() {
        String ret = "";
        if (data != null && data.urls != null) {
            ret = data.urls.secondaryUrl;
        }
        return ret;
    }

    public final String getTertiaryUrl() {
        String ret = "";
        if (data != null && data.urls != null) {
            ret = data.urls.tertiaryUrl;
        }
        return ret;
    }

    /**
     * This is the last of the four ranked URLs and follows the same empty-string rule as the other
     * three.
     */
    public final String getFallbackUrl() {
        String ret = "";
        if (data != null && data.urls != null) {
            ret = data.urls.fallbackUrl;
        }
        return ret;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(data, flags);
    }

    public ResponseWrapper() {
    }
    /**
     * A raw Creator whose methods hand off to the private static helpers, so Android can rebuild
     * single wrappers and arrays of them.
     */
    public static final Creator<ResponseWrapper> CREATOR = new Creator() {


        public final ResponseWrapper createFromParcel(Parcel source) {
            return createWrapper(source);
        }


        public final ResponseWrapper[] newArray(int size) {
            return createArray(size);
        }
    };

    /** The answer's "data" element: the image urls, best first. */
    public static class ResponseData implements Parcelable {
        /**
         * Stays null when the parcel flag read in the constructor was 0. The outer getters check
         * for this before reading any URL.
         */
        Urls urls;

        /**
         * Reads the presence flag that writeToParcel wrote first. When the flag is non-zero, it
         * reads the four URLs in the order they were written, primary through fallback.
         */
        ResponseData(Parcel in) {
            if (in.readInt() != 0) {
                urls = new Urls();
                urls.primaryUrl = in.readString();
                urls.secondaryUrl = in.readString();
                urls.tertiaryUrl = in.readString();
                urls.fallbackUrl = in.readString();
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The 1 or 0 marker tells the reader whether urls was missing or present with possibly
            // null strings. For example, a null urls writes only 0 and nothing after it.
            dest.writeInt(urls == null ? 0 : 1);
            if (urls != null) {
                dest.writeString(urls.primaryUrl);
                dest.writeString(urls.secondaryUrl);
                dest.writeString(urls.tertiaryUrl);
                dest.writeString(urls.fallbackUrl);
            }
        }

        public static final Creator<ResponseData> CREATOR = new Creator<ResponseData>() {
            public ResponseData createFromParcel(Parcel source) {
                return new ResponseData(source);
            }

            public ResponseData[] newArray(int size) {
                return new ResponseData[size];
            }
        };
    }

    /**
     * Plain holder for the four ranked URLs, visible only within the package. Any of the four may
     * be null.
     */
    static class Urls {
        String primaryUrl;
        String secondaryUrl;
        String tertiaryUrl;
        String fallbackUrl;
    }
}
