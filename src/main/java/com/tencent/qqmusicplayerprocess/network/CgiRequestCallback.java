/*
 * Turns a CommonResponse delivered through the OnResultListener binder interface into a parsed,
 * validated response object, then calls exactly one of onSuccess or onFailure. onResult checks, in
 * order: the HTTP status, the transport error code, the body bytes, JSON parsing into
 * responseClass, validate(), the response code and cached data. It stops at the first check that
 * fails. Subclasses supply onSuccess and onFailure, and may override onRawData to see the body
 * before parsing. BooleanTypeAdapter is a Gson deserializer for 0/1 flags.
 */
package com.tencent.qqmusicplayerprocess.network;

import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.tencent.qqmusiccommon.util.parser.GsonHelper;
import com.lordaren.cyclone.Cyclone;
import com.lordaren.cyclone.CycloneLog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.Locale;

public abstract class CgiRequestCallback<T extends ResponseBase> extends OnResultListener.Stub {

    public final Class<T> responseClass;
    public final String tag;

    public CgiRequestCallback(Class<T> responseClass) {
        this("CgiRequestCallback", responseClass);
    }

    public CgiRequestCallback(String tag, Class<T> responseClass) {
        this.responseClass = responseClass;
        this.tag = tag;
    }

    @Override
    public void onResult(CommonResponse respMsg) throws RemoteException {
        CycloneLog.defaultInstance.info(tag, "[onResult] " + respMsg);
        // A null message is a failure with neither the raw message nor a parsed response
        // available.
        if (respMsg == null) {
            CycloneLog.defaultInstance.error(tag, "[onResult] http error! null respMsg!");
            onFailure(null, null);
            return;
        }

        int httpErrorCode = respMsg.status;
        // Only 2xx statuses go on; 304 or 500, for example, fall to the else branch and fail with
        // no parsed response.
        if (httpErrorCode >= 200 && httpErrorCode < 300) {
            int errorCode = respMsg.errorCode;
            // A nonzero transport error code fails the request even when the status is 2xx.
            if (errorCode != 0) {
                CycloneLog.defaultInstance.error(tag, String.format(Locale.US, "[onResult] network error! code: %d, message: %s", errorCode, respMsg.errorMessage));
                onFailure(respMsg, null);
                return;
            }

            byte[] data = respMsg.getData();
            if (data == null) {
                CycloneLog.defaultInstance.error(tag, "[onResult] empty data!");
                onFailure(respMsg, null);
                return;
            }

            // Runs before parsing, so subclasses see the bytes even when parsing or validation
            // later fails.
            onRawData(data);

            if (Cyclone.config.logEnabled) {
                CycloneLog.defaultInstance.debug(tag, "[onResult] data: " + GsonHelper.safeBytesToString(data));
            }

            // A null result here covers bytes that could not be parsed; the raw message is still
            // passed to onFailure.
            T response = GsonHelper.safeFromBytes(data, responseClass);
            if (response == null) {
                CycloneLog.defaultInstance.error(tag, "[onResult] parse data error!");
                onFailure(respMsg, null);
                return;
            }

            // Extras are attached before validate(), so both validation and onSuccess can read
            // them.
            response.extra = respMsg.getExtras();

            try {
                response.validate();
            } catch (ResponseInvalidException e) {
                CycloneLog.defaultInstance.errorWithCause(tag, "[onResult] response is invalid!", e);

                // A code of 0 would look like success to onFailure, so validation failures get a
                // nonzero code; a code that is already nonzero is kept.
                if (response.code == 0) {
                    response.code = 1200002;
                }

                onFailure(respMsg, response);

                return;
            }

            CycloneLog.defaultInstance.info(tag, "[onResult] code:" + response.code);
            if (response.code != 0) {
                CycloneLog.defaultInstance.error(tag, "[onResult] msg: " + response.getDescription());
                onFailure(respMsg, response);
                return;
            }

            // Only cached responses must carry data; a non-cached response with null data still
            // reaches onSuccess.
            if (response.isFromCache() && response.data == null) {
                CycloneLog.defaultInstance.error(tag, "[onResult] data is null!");
                onFailure(respMsg, response);
                return;
            }

            onSuccess(response);
        } else {
            CycloneLog.defaultInstance.error(tag, String.format(Locale.US, "[onResult] http status error! code: %d", httpErrorCode));
            onFailure(respMsg, null);
        }
    }

    /**
     * Empty hook; override it to capture the raw body.
     */
    public void onRawData(byte[] data) {
    }

    public abstract void onSuccess(@NonNull T response);

    public abstract void onFailure(@Nullable CommonResponse resp, @Nullable T response);

    /**
     * Every call creates a new WeakReference, so holding the result does not keep this callback
     * reachable.
     */
    public WeakReference<CgiRequestCallback<T>> asWeakReference() {
        return new WeakReference<>(this);
    }

    /**
     * Maps JSON 1 to true and 0 to false. Any other integer yields null, and an element that
     * getAsInt cannot read makes it throw.
     */
    public static class BooleanTypeAdapter implements JsonDeserializer<Boolean> {

        @Override
        public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            switch (json.getAsInt()) {
                case 0:
                    return false;
                case 1:
                    return true;
                default:
                    break;
            }
            return null;
        }
    }
}
