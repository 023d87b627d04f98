/*
 * Thin Gson wrapper that turns JSON text or UTF-8 bytes into typed objects and objects back into
 * JSON. The static gson field is set only by the private constructor, which runs when Holder is
 * first loaded through getInstance. The static fromJson and toJson therefore need getInstance to
 * have been called first. Parse failures are rethrown as TVSJsonException carrying the input text.
 */
package com.tencent.ai.tvs.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tencent.ai.tvs.core.processor.TVSJsonException;

import java.io.UnsupportedEncodingException;

public final class JsonParser2 {

    public static Gson gson;

    private JsonParser2() {
        GsonBuilder builder = new GsonBuilder();
        gson = builder.create();
    }

    public static JsonParser2 getInstance() {
        return Holder.getInstance();
    }

    /**
     * Any exception from Gson, including a null gson field, is logged and wrapped; the message
     * joins the type's simple name and the cause message.
     */
    public static <T> T fromJson(String jsonStr, Class<T> type) throws TVSJsonException {
        T t;
        try {
            t = gson.fromJson(jsonStr, type);
        } catch (Exception e) {
            Logger.error("Parser", "e: " + e.getMessage());
            String err = String.format("parse stream error : %1$s", type.getSimpleName() + e.getMessage());
            throw new TVSJsonException(err, e, jsonStr);
        }
        return t;
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * Decodes the bytes as UTF-8 and then delegates to fromJson, so parse errors surface from
     * there. The encoding failure path passes an empty string as the input text.
     */
    public final <T> T fromBytes(byte[] bytes, Class<T> type) throws TVSJsonException {
        String jsonString;
        try {
            jsonString = new String(bytes, "UTF-8");
            return fromJson(jsonString, type);
        } catch (UnsupportedEncodingException e) {
            String err = String.format("parse stream error : %1$s", type.getSimpleName() + e.getMessage());
            throw new TVSJsonException(err, e, "");
        }

    }

    /**
     * Lazy holder: the class is loaded, and gson built, on the first getInstance call, and JVM
     * class initialization makes that happen once.
     */
    private static final class Holder {

        private static final JsonParser2 INSTANCE = new JsonParser2();

        public static JsonParser2 getInstance() {
            return INSTANCE;
        }

    }

}
