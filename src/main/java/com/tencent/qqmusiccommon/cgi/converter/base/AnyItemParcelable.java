package com.tencent.qqmusiccommon.cgi.converter.base;

import android.os.Parcel;

/**
 * Writes one request or response item of a protocol to a Parcel, reads it back, and prints it;
 * the MRItemParcelable calls hand on to these.
 */
public interface AnyItemParcelable extends MRItemParcelable<Object> {
    void writeToParcel(Parcel dest, int flags, Object data);

    Object readFromParcel(Parcel src);

    String toJsonString(Object data);

    @Override
    default String encodeItem(Object item) {
        return toJsonString(item);
    }

    @Override
    default void writeItem(Parcel destination, int flags, Object item) {
        writeToParcel(destination, flags, item);
    }

    @Override
    default Object readItem(Parcel source) {
        return readFromParcel(source);
    }
}
