/*
 * Holds module responses already decoded into CloudResponse objects, keyed by the entry keys of
 * the module response, and serves as one leaf of a ModuleProtocol. It can flatten the map into
 * Parcel-marshalled bytes of key and JSON pairs using a shared Gson built on first use, and
 * rebuild a map from such bytes when given a class for each key. castResponse pulls the only entry
 * out of a one-entry map as a requested type.
 */
package com.tencent.qqmusicwatch.protocol;

import android.os.Parcel;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.Primitives;
import com.tencent.blackkey.backend.frameworks.network.request.module.util.ResponseUtils;
import com.tencent.qqmusicwatch.cloud.CloudResponse;
import com.tencent.qqmusicwatch.common.Logger;
import com.tencent.qqmusicwatch.network.request.JsonParser2;
import com.tencent.qqmusicwatch.network.session.BaseSessionParser;

import java.util.Arrays;
import java.util.HashMap;

/**
 * 通过module请求返回的内容，按key保存解析后的CloudResponse
 *
 */

public final class GsonResponseMap extends BaseSessionParser {
    public static final String TAG = "GsonResponseMap";

    /**
     * Filled by ModuleProtocol.handleResponseBody; entries whose payload did not decode are left
     * out.
     */
    public HashMap<String, CloudResponse> responses = new HashMap<>();

    public GsonResponseMap() {
        super(new JsonParser2());
    }


    private static <T extends CloudResponse> T unwrapResponse(final BaseSessionParser obj) {
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends CloudResponse> T castResponse(final BaseSessionParser obj, final Class<? extends T> responseClazz) {
        // Works only when obj is a GsonResponseMap with exactly one entry; with zero or several
        // entries, or when the cast throws, null is returned.
        final boolean reset = obj instanceof GsonResponseMap && ((GsonResponseMap) obj).responses.values().size() == 1;
        if (reset) {
            final CloudResponse outbound = (CloudResponse) ((GsonResponseMap) obj).responses.values().iterator().next();
            try {
                return (T) Primitives.wrap(responseClazz).cast(outbound);
            } catch (Throwable ignored) {
                return null;
            }
        }
        return null;
    }

    private CloudResponse getItem(final String name, final String api) {
        return responses.get(ResponseUtils.buildKey(name, api));
    }

    /**
     * Built once and kept in the static field, with inner class serialization turned off.
     */
    private static void initGson() {
        if (gson == null) {
            GsonBuilder b = new GsonBuilder();
            b.disableInnerClassSerialization();
            gson = b.create();
        }
    }

    private byte[] toBytes() {
        initGson();
        byte[] result = new byte[0];
        Parcel parcel = Parcel.obtain();

        // Layout: the entry count, then each key followed by its JSON text. A null response, or
        // one Gson fails on, is written as an empty string so every key still has a value.
        parcel.writeInt(responses.size());
        for (String key : responses.keySet()) {
            parcel.writeString(key);

            String jsonStr = "";
            CloudResponse response = responses.get(key);
            if (response != null) {
                try {
                    jsonStr = gson.toJson(response);
                } catch (Throwable ignored) {
                    Logger.error(TAG, "[toBytes]", ignored);
                }
            }
            parcel.writeString(jsonStr);
        }
        byte[] byetArray = parcel.marshall();
        if (byetArray.length > 0) {
            result = Arrays.copyOf(byetArray, byetArray.length);
        }
        // marshall has already copied the contents out, so the Parcel can go back to the pool.
        parcel.recycle();
        return result;
    }

    private static Gson gson;

    private static GsonResponseMap parse(byte[] data, HashMap<String, Class<? extends CloudResponse>> responseClasses) {
        initGson();
        GsonResponseMap result = new GsonResponseMap();

        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(data, 0, data.length);
        // unmarshall leaves the position at the end, so it is moved back to the start before
        // reading.
        parcel.setDataPosition(0);

        // Reads the layout toBytes writes. Pairs with an empty key or empty JSON, keys with no
        // class in responseClasses, and JSON Gson cannot read are skipped, so the result can hold
        // fewer entries than size.
        final int size = parcel.readInt();
        for (int i = 0; i < size; i++) {
            String key = parcel.readString();
            String content = parcel.readString();
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(content)) continue;

            Class<? extends CloudResponse> clazz = responseClasses.get(key);

            if (clazz != null) {
                Object obj = null;
                try {
                    obj = gson.fromJson(content, clazz);
                } catch (Throwable t) {
                    Logger.error(TAG, "[parse]", t);
                }
                if (obj instanceof CloudResponse) {
                    CloudResponse response = (CloudResponse) obj;
                    result.responses.put(key, response);
                }
            }
        }
        parcel.recycle();
        return result;
    }
}
