/*
 * Base for item listeners that only need onSuccess: errors are logged with their code and
 * otherwise ignored. The data type comes from the generic argument or from an explicit class.
 */
package com.tencent.qqmusiccommon.cgi.response.listener;

import com.lordaren.cyclone.CycloneLog;

public abstract class ModuleRespItemGetListener<K> extends ModuleRespItemListener<K> {
    public static final String TAG = "ModuleRespItemGetListener";

    public ModuleRespItemGetListener() {
        super();
    }

    public ModuleRespItemGetListener(Class<K> clazz) {
        super(clazz);
    }

    @Override
    public void onError(int errorCode) {
        CycloneLog.defaultInstance.info(TAG, "[onError] errorCode " + errorCode);
    }
}
