package com.tencent.qqmusic.business.musicdownload.vipdownload;

import com.tencent.blackkey.component.logging.Logger;

/**
 * Static facade over the native "pay_encrypt" library, whose calls PayEncryptJni answers:
 * loading this class tries to load the library (a failure is logged), and PayEncryptJni answers
 * the calls whether or not it loads.
 */
public class PayProcessor {
    private static final String TAG = "PayProcessor";
    private static boolean libraryLoaded;

    public static int encrypt(int mode, byte[] data, int length) {
        // libraryLoaded is set only by the static initializer, once loadLibrary has been tried.
        if (libraryLoaded) {
            return native_encrypt(mode, data, length);
        }
        Logger.warnFormatted(TAG, "[encrypt] sLoad = false");
        return -1;
    }

    public static int decrypt(int mode, byte[] data, int length) {
        if (libraryLoaded) {
            return native_decrypt(mode, data, length);
        }
        Logger.warnFormatted(TAG, "[encrypt] sLoad = false");
        return -1;
    }

    private static int native_decrypt(int mode, byte[] data, int length) { return PayEncryptJni.decrypt(mode, data, length); }

    private static int native_encrypt(int mode, byte[] data, int length) { return PayEncryptJni.encrypt(mode, data, length); }

    static {
        // Throwable is caught because a missing or broken library raises UnsatisfiedLinkError,
        // which is an Error and not an Exception.
        try {
            System.loadLibrary("pay_encrypt");
            Logger.debug(TAG, "[static initializer] load success");
        } catch (Throwable e) {
            Logger.debugWithThrowable(TAG, "static initializer", e);
        }
        // Loaded or not, PayEncryptJni answers the calls.
        libraryLoaded = true;
    }
}
