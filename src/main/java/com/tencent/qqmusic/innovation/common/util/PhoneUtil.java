/*
 * Forwards to TelephonyUtil, so a null context or a device without telephony gives null.
 */
package com.tencent.qqmusic.innovation.common.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/** Phone services; the lookup itself is TelephonyUtil's. */
public final class PhoneUtil {
    private PhoneUtil() {
    }

    public static TelephonyManager getTelephonyManager(Context context) {
        return TelephonyUtil.getTelephonyManager(context);
    }
}
