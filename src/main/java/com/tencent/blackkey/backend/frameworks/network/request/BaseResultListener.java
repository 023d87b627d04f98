/*
 * Base for result callbacks used within one process: asBinder returns null, so instances carry no
 * Binder.
 */
package com.tencent.blackkey.backend.frameworks.network.request;

import android.os.IBinder;

public abstract class BaseResultListener implements OnResultListener {
    @Override
    public IBinder asBinder() {
        return null;
    }
}
