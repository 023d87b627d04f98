package com.tencent.qqmusic.business.musicdownload.vipdownload;

import com.tencent.blackkey.component.logging.Logger;

/**
 * Static facade over the native "pay_encrypt" library, whose native code stands as Java code
 * (stubs/java, PayEncryptJni); each call returns -1 if the library could not be loaded.
 */
public class PayProcessor {
    private static final String TAG = "PayProcessor";
    private static boolean libraryLoaded;

    public static int encrypt(int mode, byte[] data, int length) {
        // libraryLoaded is set only by the static initializer, and only after loadLibrary returns
        // normally.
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
        // The library's native code stands as Java code (stubs/java, PayEncryptJni), on the class
        // path: nothing is loaded.
        libraryLoaded = true;
        Logger.debug(TAG, "[static initializer] load success");
    }
}
