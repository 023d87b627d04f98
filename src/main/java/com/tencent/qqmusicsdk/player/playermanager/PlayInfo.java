/*
 * Holds where and how a track is played: provider, URI, local file, bitrate, quality and cache or
 * preload flags, exposed as public fields plus getters and setters. Instances are passed as a
 * Parcelable, so writeToParcel and the Parcel constructor must keep the same field order, and only
 * six fields are carried. Equality and hashing use the same four fields, so two infos that differ
 * only in quality or flags compare equal.
 */
package com.tencent.qqmusicsdk.player.playermanager;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

/**
 * 播放信息类，即播放的地址、码率、渠道等
 */
public class PlayInfo implements Parcelable {
    /**
     * Rebuilds instances through the Parcel constructor, which must read exactly what
     * writeToParcel wrote.
     */
    public static final Creator<PlayInfo> CREATOR = new Creator<PlayInfo>() {
        @Override
        public PlayInfo createFromParcel(Parcel source) {
            return new PlayInfo(source);
        }

        @Override
        public PlayInfo[] newArray(int size) {
            return new PlayInfo[size];
        }
    };
    public String providerId;
    public String playingUri;
    public String localFilePath;
    public int bitrate;
    public boolean cached;
    /**
     * Not written to the parcel, so a copy made by createFromParcel always starts with false.
     */
    public boolean preloaded;
    public int quality;

    /**
     * Not parceled and not part of equals or hashCode, so it is null after unparceling.
     */
    public String cacheKey;

    public PlayInfo() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them, and reordering either side shifts
     * every later value; preloaded and cacheKey keep their defaults.
     */
    public PlayInfo(Parcel in) {
        providerId = in.readString();
        playingUri = in.readString();
        localFilePath = in.readString();
        bitrate = in.readInt();
        // cached is carried as an int, so 1 reads as true and any other value reads as false.
        cached = in.readInt() == 1;
        quality = in.readInt();
    }

    public int getBitrate() {
        return bitrate;
    }

    @Nullable
    public String getLocalFilePath() {
        return localFilePath;
    }

    public int getQuality() {
        return quality;
    }

    @Nullable
    public String getCacheKey() {
        return cacheKey;
    }

    @Nullable
    public String getPlayingUri() {
        return playingUri;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PlayInfo playInfo = (PlayInfo) o;

        // Compares only bitrate, providerId, playingUri and localFilePath, ignoring quality and
        // the flags to match hashCode.
        if (bitrate != playInfo.bitrate) return false;
        if (providerId != null ? !providerId.equals(playInfo.providerId) : playInfo.providerId != null)
            return false;
        if (playingUri != null ? !playingUri.equals(playInfo.playingUri) : playInfo.playingUri != null)
            return false;
        return localFilePath != null ? localFilePath.equals(playInfo.localFilePath) : playInfo.localFilePath == null;

    }

    @Nullable
    public String getProviderId() {
        return providerId;
    }

    public boolean isPreloaded() {
        return preloaded;
    }

    public boolean isCached() {
        return cached;
    }

    @Override
    public int hashCode() {
        // Combines the four fields that equals checks with the usual 31 multiplier, and a null
        // field adds 0.
        int result = providerId != null ? providerId.hashCode() : 0;
        result = 31 * result + (playingUri != null ? playingUri.hashCode() : 0);
        result = 31 * result + (localFilePath != null ? localFilePath.hashCode() : 0);
        result = 31 * result + bitrate;
        return result;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    /** Whether the cached file is ekey-encrypted; not carried in the parcel. */
    public boolean ekeyEncrypt;

    public void setEkeyEncrypt(boolean ekeyEncrypt) {
        this.ekeyEncrypt = ekeyEncrypt;
    }

    public void setPlayingUri(String playingUri) {
        this.playingUri = playingUri;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public void setPreloaded(boolean preloaded) {
        this.preloaded = preloaded;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(providerId);
        dest.writeString(playingUri);
        dest.writeString(localFilePath);
        dest.writeInt(bitrate);
        // Written as 1 or 0 to match the reader's == 1 test.
        dest.writeInt(cached ? 1 : 0);
        dest.writeInt(quality);
    }

    @Override
    public String toString() {
        return "PlayInfo{" +
                "providerId='" + providerId + '\'' +
                ", playingUri='" + playingUri + '\'' +
                ", localFilePath='" + localFilePath + '\'' +
                ", bitrate=" + bitrate +
                '}';
    }
}
