/*
 * Callback contract signalling that an error-related operation has finished.
 */
package com.tencent.ai.tvs.errors;

public interface ErrorCallback {
    void onComplete();
}
