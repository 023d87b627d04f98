/*
 * Loads a native library by name and reports the result as a code: 0 on success, and -1 for an
 * empty name or any load error, with the error swallowed.
 */
package com.tencent.ai.tvs.util;

import android.text.TextUtils;

public final class NativeLoader {

    public static int loadLibrary(String libName) {
        int startError = -1;
        try {
            if (!TextUtils.isEmpty(libName)) {
                java.lang.System.loadLibrary(libName);
                return 0;
            }
        } catch (UnsatisfiedLinkError error) {

        } catch (Exception e) {
        }
        return startError;

    }
}
