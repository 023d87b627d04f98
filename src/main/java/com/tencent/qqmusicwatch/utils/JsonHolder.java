/*
 * Wraps one parsed JSON object and reads its fields with fallbacks, so missing or null keys give
 * defaults instead of exceptions. Two static helpers parse a JSON string into a sparse array of
 * chosen fields, or into a list of the objects in a named array. The scalar getters check the json
 * field for null, then check the key with isNull, and catch conversion errors; they log the stack
 * trace and return -1 for numbers or "" for strings. The object and array getters pass type errors
 * through as JSONException.
 */
package com.tencent.qqmusicwatch.utils;

import android.util.SparseArray;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonHolder {

    public JSONObject json = null;

    /**
     * Keys in the result are positions in fields, not JSON keys: fields {"a","b"} on {"b":"x"}
     * gives {1:"x"}. Missing and null fields leave gaps, and malformed JSON gives an empty array.
     */
    public static SparseArray<String> parseSparseArray(String json, String[] fields) {

        SparseArray<String> rlt = new SparseArray<String>();
        try {
            JSONObject tmp = new JSONObject(json);

            for (int i = 0; i < fields.length; i++) {
                String k = fields[i];
                if (!tmp.isNull(k)) {
                    rlt.append(i, tmp.getString(k));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return rlt;
    }


    /**
     * A missing array or malformed JSON is logged and yields an empty vector; null elements are
     * skipped.
     */
    private static Vector<JSONObject> parseJsonObjectList(String json, String arrayName) {
        Vector<JSONObject> rlt = new Vector<JSONObject>();
        try {
            JSONArray jsonArray = new JSONObject(json).getJSONArray(arrayName);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
                if (jsonObj != null) {
                    rlt.add(jsonObj);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rlt;
    }

    /**
     * Malformed input throws here, so a newly built holder has a non-null json.
     */
    public JsonHolder(String jsonStr) throws JSONException {
        json = new JSONObject(jsonStr);
    }

    private JSONObject getJson() {
        if (json == null)
            return null;
        return json;
    }

    private long getLong(String k) {
        if (json == null) {
            return -1;
        }
        if (!json.isNull(k)) {
            try {
                return json.getLong(k);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public String getString(String k) {
        if (json == null) {
            return "";
        }
        if (!json.isNull(k)) {
            try {
                return json.getString(k);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * A missing, null or unconvertible value returns -1, so a stored -1 cannot be told apart from
     * an absent one.
     */
    public int getInt(String k) {
        if (json == null) {
            return -1;
        }
        if (!json.isNull(k)) {
            try {
                return json.getInt(k);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public JSONObject getJsonObject(String k) throws JSONException {
        if (json == null) {
            return null;
        }
        if (!json.isNull(k)) {
            // A value that is present but is not an object throws instead of returning null.
            return json.getJSONObject(k);
        }
        return null;
    }

    public JSONArray getJsonArray(String k) throws JSONException {
        if (json == null) {
            return null;
        }
        if (!json.isNull(k)) {
            return json.getJSONArray(k);
        }
        return null;
    }
}
