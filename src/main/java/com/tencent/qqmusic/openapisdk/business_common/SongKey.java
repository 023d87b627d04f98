/*
 * Identifies a song by its numeric id and type, compared by value so it can serve as a hash key,
 * and passed between Android components as a Parcelable.
 */
package com.tencent.qqmusic.openapisdk.business_common;

import android.os.Parcel;
import android.os.Parcelable;

public class SongKey implements Parcelable {

    /**
     * Both fields are public and mutable, so changing them while the key sits in a hash set or map
     * leaves it under a stale bucket.
     */
    public long songId;
    public int songType;

    public SongKey(long songId, int songType) {
        this.songId = songId;
        this.songType = songType;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SongKey)) {
            return false;
        }
        SongKey key = (SongKey) obj;
        return this.songId == key.songId && this.songType == key.songType;
    }

    @Override
    public int hashCode() {
        // Example: id 5 and type 2 give 502. Large ids wrap on the int cast, and that only adds
        // collisions, because equals still compares both fields.
        return (int) ((this.songId * 100L) + this.songType);
    }

    @Override
    public String toString() {
        return "SongKey{" + "id=" + this.songId + ", type=" + this.songType + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.songId);
        dest.writeInt(this.songType);
    }

    public static final Creator<SongKey> CREATOR = new Creator<SongKey>() {
        @Override
        public SongKey createFromParcel(Parcel source) {
            return new SongKey(source);
        }

        @Override
        public SongKey[] newArray(int size) {
            return new SongKey[size];
        }
    };

    /**
     * Reads in the same order that writeToParcel writes, a long and then an int; changing either
     * order alone corrupts both fields.
     */
    public SongKey(Parcel in) {
        this.songId = in.readLong();
        this.songType = in.readInt();
    }
}
