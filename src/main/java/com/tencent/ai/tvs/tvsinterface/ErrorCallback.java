package com.tencent.ai.tvs.tvsinterface;

/**
 * Receives the status of an attempt.
 *
 */
public interface ErrorCallback {

    /**
     * String error codes. onSuccess and onFailure take no arguments, so these are not passed
     * through them.
     */
    String INVALID_REQUEST_EXCEPTION = "INVALID_REQUEST_EXCEPTION";

    String UNAUTHORIZED_REQUEST_EXCEPTION = "UNAUTHORIZED_REQUEST_EXCEPTION";

    String THROTTLING_EXCEPTION = "THROTTLING_EXCEPTION";

    String INTERNAL_SERVICE_EXCEPTION = "INTERNAL_SERVICE_EXCEPTION";

    /**
     * This method gets called when an attempt is successful.
     */
    void onSuccess();

    /**
     * This method gets called when an attempt fails.
     */
    void onFailure();

}
