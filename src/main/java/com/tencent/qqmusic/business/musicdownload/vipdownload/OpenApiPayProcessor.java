/*
 * Wraps a native payment cipher library that the static initializer loads and initializes once,
 * using the context from UtilContext. encrypt and decrypt return -1 unless native_init returned 0;
 * otherwise they forward to native code. init ignores its Context and reports the stored
 * initialization result, which stays -1 if loading threw.
 */
package com.tencent.qqmusic.business.musicdownload.vipdownload;

import android.content.Context;

import com.tencent.qqmusic.innovation.common.util.UtilContext;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusic.innovation.common.util.nativelib.SoLibraryManager;
import com.tencent.qqmusicsdk.sdklog.SDKLog;

import org.jetbrains.annotations.NotNull;

/**
 * 支付加解密封装
 *
 */
public class OpenApiPayProcessor implements IPayProcessor {
    public static final String TAG = "OpenApiPayProcessor";
    /**
     * Set only in the static block, and true exactly when native_init returned 0.
     */
    public static boolean loaded = false;
    public static int initResult = -1;

    @Override
    public int encrypt(int type, byte[] bytes, int hackMode) {
        if (!loaded) {
            SDKLog.error(TAG,"[encrypt] sLoad = false");
            return -1;
        }
        // The result comes straight from native code and is not checked here.
        return native_encrypt(type, bytes, hackMode);
    }

    @Override
    public int decrypt(int type, byte[] bytes, int hackMode) {
        if (!loaded) {
            SDKLog.error(TAG,"[decrypt] sLoad = false");
            return -1;
        }
        return native_decrypt(type, bytes, hackMode);
    }

    @Override
    public int init(@NotNull Context context) {
        // No native call happens here, so passing a different Context changes nothing.
        return initResult;
    }



    static {
        try{
            SDKLog.info(TAG, "load pay lib");
            SoLibraryManager.loadLibrary("openapi_pay_processor");
            int initRet = native_init(UtilContext.getContext());
            loaded = initRet == 0;
            initResult = initRet;
            SDKLog.info(TAG, "[static initializer] load success, initRet = " + initRet);
        }catch (Throwable tr){
            // Any Throwable, including a missing library, is logged and swallowed. This leaves
            // loaded false and initResult at -1 unless native_init already returned.
            MethodCallLogger.logException(tr,
                "com/tencent/qqmusic/business/musicdownload/vipdownload/OpenApiPayProcessor",
                        "<clinit>");
            SDKLog.exception(TAG, "static initializer", tr);
        }

    }

    private static native int native_encrypt(int world, byte[] bytes, int i);
    private static native int native_decrypt(int world, byte[] bytes, int i);
    private static native int native_init(Context context);


}
