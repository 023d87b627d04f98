/*
 * Module listener whose onError2 is final and only logs. Errors that go through onError2 (missing
 * entry, empty body, failed parse, bad bundle) never reach onError. Only a nonzero code with a
 * body does.
 */
package com.tencent.qqmusicwatch.network.request.module.response.listener;

import com.tencent.blackkey.component.logging.Logger;

/**
 * <p>模块响应实体监听器</p>
 *
 */
public abstract class ModuleRespItemGetListener<K> extends ModuleRespGetListener<K> {
    private static final String TAG = "ModuleRespItemGetListener";

    public ModuleRespItemGetListener(Class<K> clazz) {
        super(clazz);
    }

    @Override
    public final void onError2(int errorCode) {
        Logger.debug(TAG, "[onError] errorCode " + errorCode);
    }
}
