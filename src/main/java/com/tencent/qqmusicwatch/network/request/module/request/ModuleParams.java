/*
 * Collects request parameters in a Gson JsonObject through chainable put methods, each of which
 * returns this. The factories can also build one from a ready JsonObject, from any object
 * converted by Gson, or from JSON text. To pass through a Parcel, the whole object is written as
 * one JSON string, and the private constructor parses it back.
 */
package com.tencent.qqmusicwatch.network.request.module.request;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.tencent.blackkey.common.utils.GsonHelper;

import java.util.List;

public final class ModuleParams extends ParamBuilder implements Parcelable {
    @NonNull
    public JsonObject params = new JsonObject();

    public ModuleParams() {

    }

    private ModuleParams(@NonNull Parcel in) {
        // A null parse result is replaced with an empty object, so the @NonNull field never holds
        // null after unparcelling.
        JsonObject params = GsonHelper.parseJsonObject(in.readString());
        this.params = params == null ? new JsonObject() : params;
    }

    public static ModuleParams fromJson(JsonObject jsonObject) {
        ModuleParams moduleParams = new ModuleParams();
        // The caller's JsonObject itself is stored, not a copy, so later put calls also change the
        // caller's object.
        moduleParams.params = jsonObject;
        return moduleParams;
    }

    public static <T> ModuleParams fromObject(T object) {
        ModuleParams moduleParams = new ModuleParams();
        moduleParams.params = GsonHelper.toJsonObject(object);
        return moduleParams;
    }

    public static ModuleParams fromJsonString(String json) {
        ModuleParams moduleParams = new ModuleParams();
        moduleParams.params = GsonHelper.parseJsonObject(json);
        return moduleParams;
    }

    @SuppressWarnings("UnusedReturnValue")
    private ModuleParams putElement(String key, JsonElement element) {
        // Gson's JsonObject.add replaces any member that already has this key, so for duplicate
        // keys the last put wins.
        params.add(key, element);
        return this;
    }

    private ModuleParams putStringList(String key, List<String> list) {
        putElement(key, GsonHelper.toJsonArray(list));
        return this;
    }

    private <T> ModuleParams putGenericList(String key, List<T> list) {
        putElement(key, GsonHelper.toJsonArray(list, new TypeToken<List<T>>() {
        }));
        return this;
    }

    @NonNull
    public final JsonObject getParams() {
        return this.params;
    }

    @Override
    public final ParamBuilder addString(String key, String value) {
        // This fills ParamBuilder's abstract hook, so putEncoded stores its Base64 text through
        // putString.
        return putString(key, value);
    }

    // primitive type methods

    public final ModuleParams putInt(String key, int value) {
        // The number is stored as a JSON primitive under the key, replacing any earlier value.
        params.addProperty(key, value);
        return this;
    }

    // stores the passed value
    public final ModuleParams putLong(String key, long value) {
        params.addProperty(key, value);
        return this;
    }

    public final ModuleParams putIntList(String key, List<Integer> list) {
        putElement(key, GsonHelper.toJsonArray2(list));
        return this;
    }

    public final ModuleParams putLongList(String key, List<Long> list) {
        putElement(key, GsonHelper.toJsonArray3(list));
        return this;
    }

    public final ModuleParams putString(String key, String value) {
        params.addProperty(key, value);
        return this;
    }

    @Override
    public final int describeContents() {
        // Returns 0 because the parcel only ever holds a string and no file descriptors.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The private constructor reads this single string back with readString, so the two must
        // stay in step.
        dest.writeString(GsonHelper.toJsonString(params));
    }

    /**
     * Android requires this static CREATOR to rebuild a ModuleParams from a Parcel through the
     * private constructor.
     */
    public static final Parcelable.Creator<ModuleParams> CREATOR = new Creator<ModuleParams>() {
        public ModuleParams createFromParcel(Parcel source) {
            return new ModuleParams(source);
        }

        public ModuleParams[] newArray(int size) {
            return new ModuleParams[size];
        }
    };
}
