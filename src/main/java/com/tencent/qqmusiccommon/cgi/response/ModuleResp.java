/*
 * Holds the result of a batched module request: an overall code and timestamps, plus a thread-safe
 * map of per-request items. Each item holds its decoded data and the converter used later to turn
 * that data into a typed value. Only code, responseTime and the items cross a parcel; flag,
 * traceId, extras and requestTime are dropped, and each item keeps only its data and code. Items
 * read from a parcel always get the default parcelable and converter.
 */
package com.tencent.qqmusiccommon.cgi.response;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.tencent.qqmusiccommon.cgi.converter.DefaultMRConverter;
import com.tencent.qqmusiccommon.cgi.converter.base.AnyItemConverter;
import com.tencent.qqmusiccommon.cgi.converter.base.AnyItemParcelable;
import com.tencent.qqmusiccommon.cgi.request.ModuleRequestHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ModuleResp implements Parcelable {
    /**
     * 响应回来的时间戳
     */
    public long responseTime;

    public int flag;

    public String traceId;

    /**
     * 响应的错误码，0 表示成功
     */
    public int code;

    public Bundle extras;
    /**
     * 请求开始时间
     */
    public long requestTime;
    /**
     * 模块请求回来的各项响应, 按键存放
     */
    public final Map<String, ModuleItemResp> items = new ConcurrentHashMap<>();

    public static ModuleResp create() {
        return new ModuleResp();
    }

    @Nullable
    public ModuleItemResp getItem(String module, String method) {
        return items.get(ModuleRequestHelper.concatKey(module, method));
    }

    @Nullable
    public ModuleItemResp getItem(String module, String method, int index) {
        // The index is appended as text to the joined key. For example, index 2 looks up
        // concatKey(module, method) followed by "2".
        return items.get(ModuleRequestHelper.concatKey(module, method) + index);
    }

    /**
     * The backing ConcurrentHashMap rejects null keys and values, so a null here, or a null key
     * read from a parcel, throws NullPointerException.
     */
    public void putItem(@NonNull String key, @NonNull ModuleItemResp resp) {
        items.put(key, resp);
    }

    @NonNull
    public Map<String, ModuleItemResp> getItems() {
        return items;
    }

    public ModuleResp() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: code, responseTime, item count, then key
     * and item pairs. Changing one side without the other misaligns every later read.
     */
    private ModuleResp(Parcel in) {
        this.code = in.readInt();
        this.responseTime = in.readLong();
        int size = in.readInt();
        for (int i = 0; i < size; ++i) {
            items.put(in.readString(), new ModuleItemResp(in));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeLong(this.responseTime);
        dest.writeInt(items.size());
        for (Map.Entry<String, ModuleItemResp> entry : items.entrySet()) {
            dest.writeString(entry.getKey());
            ModuleItemResp.writeItem(entry.getValue(), dest, flags);
        }
    }

    public static final Creator<ModuleResp> CREATOR = new Creator<ModuleResp>() {
        @Override
        public ModuleResp createFromParcel(Parcel in) {
            return new ModuleResp(in);
        }

        @Override
        public ModuleResp[] newArray(int size) {
            return new ModuleResp[size];
        }
    };

    public static class ModuleItemResp {

        /**
         * Until set, an item carries 1000008 rather than 0, so ModuleRespItemListener treats an
         * untouched item as an error and reports this code.
         */
        public int code = 1000008;

        public int status;

        public String message;

        @NonNull
        public AnyItemParcelable parcelable;

        @Nullable
        public AnyItemConverter converter;

        public String tag;

        @Nullable
        public Object data;

        public Object extra;

        @Nullable
        public <T> T getData() {
            return data == null ? null : (T) data;
        }

        public void setData(@NonNull Object data) {
            this.data = data;
        }

        @Nullable
        public AnyItemConverter getConverter() {
            return converter;
        }

        @NonNull
        public AnyItemParcelable getParcelable() {
            return parcelable;
        }

        public void setExtra(@NonNull Object extra) {
            this.extra = extra;
        }

        @Nullable
        public Object getExtra() {
            return extra;
        }

        @NonNull
        public ModuleItemResp setConverter(@Nullable AnyItemConverter converter) {
            this.converter = converter;
            return this;
        }

        @NonNull
        public ModuleItemResp setParcelable(@NonNull AnyItemParcelable parcelable) {
            this.parcelable = parcelable;
            return this;
        }

        public void setTag(@Nullable String tag) {
            this.tag = tag;
        }

        @Nullable
        public String getTag() {
            return tag;
        }

        /**
         * Writes a 1 or 0 presence flag, then the data through the current parcelable only when it
         * is present, then code. Status, message, tag, extra and json are not written.
         */
        public final void writeFields(Parcel dest, int flags) {
            boolean hasData = null != this.data;
            dest.writeInt(hasData ? 1 : 0);
            if (hasData) {
                parcelable.writeToParcel(dest, flags, data);
            }
            dest.writeInt(this.code);
        }

        public static ModuleItemResp create(AnyItemParcelable parcelable) {
            return new ModuleItemResp().setParcelable(parcelable);
        }

        public static void writeItem(ModuleItemResp resp, Parcel dest, int flags) {
            resp.writeFields(dest, flags);
        }

        public ModuleItemResp() {
            // Defaults come from DefaultMRConverter.DEFAULT, so a new item has a parcelable and a
            // converter unless setConverter(null) clears the converter.
            this.parcelable = DefaultMRConverter.DEFAULT.respItemParcelable;
            this.converter = DefaultMRConverter.DEFAULT.respItemConverter;
        }

        private ModuleItemResp(Parcel in) {
            // The default parcelable reads the data whatever parcelable wrote it, so data written
            // by a custom one must be readable by the default.
            this.parcelable = DefaultMRConverter.DEFAULT.respItemParcelable;
            this.converter = DefaultMRConverter.DEFAULT.respItemConverter;
            int hasData = in.readInt();
            if (1 == hasData) {
                this.data = parcelable.readFromParcel(in);
            }
            this.code = in.readInt();
        }

        @Deprecated
        @Nullable
        public JsonObject json;
    }
}
