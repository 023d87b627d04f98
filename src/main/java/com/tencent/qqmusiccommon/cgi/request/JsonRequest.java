/*
 * Wraps a Gson JsonObject body as one request's parameters. Static factories and constructors fill
 * the body from an object, a JsonObject or a JSON string. Chainable put methods add properties to
 * it. The Parcelable methods carry it through a Parcel as a single JSON string. The Object and
 * Parcel constructors use an empty object when conversion gives null. Writing and reading must
 * stay symmetric: one string out, one string in.
 */
package com.tencent.qqmusiccommon.cgi.request;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.qqmusiccommon.util.parser.GsonHelper;

import java.io.Serializable;
import java.util.List;

/**
 * single item in {@link ModuleRequestItem}
 */
public final class JsonRequest extends BaseRequest implements Parcelable {

    public static <T> JsonRequest fromObject(T object) {
        JsonRequest req = new JsonRequest();
        req.body = GsonHelper.objectToJsonObject(object);
        return req;
    }

    /**
     * The given object is assigned directly, so later changes to jsonObject show up in this
     * request and the other way round.
     */
    public static JsonRequest fromJsonObject(@NonNull JsonObject jsonObject) {
        JsonRequest req = new JsonRequest();
        req.body = jsonObject;
        return req;
    }

    public static JsonRequest fromJsonString(String jsonString) {
        JsonRequest req = new JsonRequest();
        req.body = GsonHelper.stringToJsonObject(jsonString);
        return req;
    }

    @NonNull
    public JsonObject body = new JsonObject();

    public JsonRequest() {
    }

    public JsonRequest(Object object) {
        JsonObject jsonObject = GsonHelper.safeToJsonObject(object);
        // A null from safeToJsonObject is replaced by an empty object, keeping body non-null for
        // the put methods.
        body = jsonObject != null ? jsonObject : new JsonObject();
    }

    private JsonRequest(Parcel in) {
        // Reads the single string written by writeToParcel; if it yields no object, the body
        // starts empty rather than null.
        JsonObject jsonObject = GsonHelper.safeStringToJsonObject(in.readString());
        body = jsonObject != null ? jsonObject : new JsonObject();
    }

    @NonNull
    public JsonObject getBody() {
        return body;
    }

    /**
     * Every put method replaces any existing value under the same key and returns this for
     * chaining.
     */
    public JsonRequest putInt(String key, int value) {
        body.addProperty(key, value);
        return this;
    }

    public JsonRequest putLong(String key, long value) {
        body.addProperty(key, value);
        return this;
    }

    public JsonRequest putElement(String key, JsonElement value) {
        body.add(key, value);
        return this;
    }

    @Override
    public JsonRequest putParam(String key, String value) {
        // Gson stores a null String as JsonNull, so the key is still present in the body.
        body.addProperty(key, value);
        return this;
    }

    public JsonRequest putIntList(String key, List<Integer> valueList) {
        body.add(key, GsonHelper.integerListToJsonArray(valueList));
        return this;
    }

    public JsonRequest putLongList(String key, List<Long> valueList) {
        body.add(key, GsonHelper.longListToJsonElement(valueList));
        return this;
    }

    public JsonRequest putSerializableList(String key, List<Serializable> valueList) {
        body.add(key, GsonHelper.serializableListToJsonArray(valueList));
        return this;
    }

    public JsonRequest putStringList(String key, List<String> valueList) {
        body.add(key, GsonHelper.stringListToJsonArray(valueList));
        return this;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must write exactly one string, matching the single readString in the Parcel constructor.
        dest.writeString(GsonHelper.elementToJsonString(body));
    }

    public static final Creator<JsonRequest> CREATOR = new Creator<JsonRequest>() {
        @Override
        public JsonRequest createFromParcel(Parcel in) {
            return new JsonRequest(in);
        }

        @Override
        public JsonRequest[] newArray(int size) {
            return new JsonRequest[size];
        }
    };
}
