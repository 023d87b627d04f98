/*
 * Routes each EventReporter callback to an Android log level: start to info, pause to debug,
 * resume to error, stop to warn, and error to debug. Logger relies on this mapping for its debug,
 * info, warn and error methods.
 */
package com.tencent.ai.tvs.util;

import android.util.Log;

import com.tencent.ai.tvs.tvsinterface.EventReporter;

public final class LogAdapter implements EventReporter {

    @Override
    public final void reportStart(String TAG, String message) {
        Log.i(TAG, message);
    }

    @Override
    public final void reportPause(String TAG, String message) {
        Log.d(TAG, message);
    }

    @Override
    public final void reportResume(String TAG, String message) {
        Log.e(TAG, message);
    }

    @Override
    public final void reportStop(String TAG, String message) {
        Log.w(TAG, message);
    }

    @Override
    public final void reportError(String TAG, String message) {
        Log.d(TAG, message);
    }
}
