package com.tencent.qqmusic.innovation.common.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/** Reaches the telephony service. */
public final class TelephonyUtil {
    private TelephonyUtil() {
    }

    /** The TelephonyManager, or null when the context is null or the device has none. */
    public static TelephonyManager getTelephonyManager(Context context) {
        return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
