/*
 * Parcelable container of per-request response entries, keyed by strings built as entryId + "." +
 * apiId, plus a status and a timestamp. Each Entry holds an optional JSON payload and an error
 * code. writeToParcel and the private Parcel constructor form a matching pair: both handle the
 * status, the timestamp and the entry count, then each key followed by its entry. Lookups by id go
 * through ResponseUtils.buildKey, so keys stored with putEntry must use the same format to be
 * found.
 */
package com.tencent.blackkey.backend.frameworks.network.request.module.response;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.JsonObject;
import com.tencent.blackkey.backend.frameworks.network.request.module.util.ResponseUtils;
import com.tencent.blackkey.common.utils.GsonHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ResponseBundle implements Parcelable {

    @NonNull
    public final Map<String, Entry> entries;

    public long timestamp;
    public int status;
    public Bundle extras;

    public static final Creator<ResponseBundle> CREATOR = new Creator() {
        private ResponseBundle readBundle(Parcel source) {
            return new ResponseBundle(source);
        }

        private ResponseBundle[] newBundleArray(int size) {
            return new ResponseBundle[size];
        }

        @Override
        public final ResponseBundle createFromParcel(Parcel source) {
            return this.readBundle(source);
        }

        @Override
        public final ResponseBundle[] newArray(int size) {
            return this.newBundleArray(size);
        }
    };

    public ResponseBundle() {
        // ConcurrentHashMap rejects null keys and values, so putEntry with a null argument, or a
        // parcel carrying a null key, throws.
        entries = new ConcurrentHashMap<>();
    }

    private ResponseBundle(Parcel parcel) {
        entries = new ConcurrentHashMap<>();

        status = parcel.readInt();
        timestamp = parcel.readLong();

        int entryCount = parcel.readInt();

        for (int i = 0; i < entryCount; ++i) {
            String key = parcel.readString();
            Entry value = new Entry(parcel);
            entries.put(key, value);
        }
    }

    @Nullable
    public final Entry getEntry(String entryId, String apiId) {
        return entries.get(ResponseUtils.buildKey(entryId, apiId));
    }

    @Nullable
    public final Entry getEntryAt(String entryId, String apiId, int index) {
        // Appends the index with no separator: entryId "a", apiId "b" and index 2 look up "a.b2".
        return entries.get(ResponseUtils.buildKey(entryId, apiId) + index);
    }

    @NonNull
    public final Map<String, Entry> getEntries() {
        // Returns the live map itself, so changes made through it alter this bundle.
        return entries;
    }

    public static final class Entry {
        @Nullable
        public JsonObject payload;
        /**
         * Stays 1000008 until set; ResponseUtils.isValid accepts only entries whose code is 0.
         */
        public int errorCode = 1000008;

        public Entry() {
        }

        private Entry(Parcel parcel) {
            // Presence flag 1 means a JSON string follows; writeEntry writes the flag, string and
            // code in the same order.
            boolean hasPayload = parcel.readInt() == 1;

            if (hasPayload) {
                payload = GsonHelper.parseJsonObject(parcel.readString());
            }

            errorCode = parcel.readInt();
        }

        private void writeEntry(Parcel parcel) {
            boolean hasPayload = payload != null;
            parcel.writeInt(hasPayload ? 1 : 0);
            if (hasPayload) {
                parcel.writeString(GsonHelper.toJsonString2(payload));
            }
            parcel.writeInt(errorCode);
        }
    }

    public final void putEntry(@NonNull String key, @NonNull Entry entry) {
        entries.put(key, entry);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeLong(timestamp);

        // The count must come before the pairs because the reading constructor loops over exactly
        // this many.
        dest.writeInt(entries.size());
        for (Map.Entry<String, Entry> ent : entries.entrySet()) {
            dest.writeString(ent.getKey());
            ent.getValue().writeEntry(dest);
        }
    }
}
