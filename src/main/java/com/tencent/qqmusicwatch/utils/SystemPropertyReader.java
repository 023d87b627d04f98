/*
 * Reads an Android system property by name through reflection on android.os.SystemProperties.get,
 * logging the error and returning "" when the lookup fails.
 */
package com.tencent.qqmusicwatch.utils;

import com.tencent.qqmusicwatch.common.Logger;

import java.lang.reflect.Method;

/**
 * Description: 读取某些系统属性（具体看调用处）
 */
public final class SystemPropertyReader {

    public static final String TAG = "DeviceUtils";

    public static String getSystemProperty(String propName) {

        String line;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            // get is static, so invoke ignores the receiver passed to it.
            line = (String) get.invoke(c, propName);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
            line = "";
        }
        return line;
    }

}
