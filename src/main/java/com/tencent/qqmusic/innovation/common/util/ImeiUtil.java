package com.tencent.qqmusic.innovation.common.util;

/** The device IMEI, as Util.getImei gives it for the application context (null: it is not read). */
public final class ImeiUtil {
    private ImeiUtil() {
    }

    public static String getImei() {
        return Util.getImei(UtilContext.getApp());
    }
}
