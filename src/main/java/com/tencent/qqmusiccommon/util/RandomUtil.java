/*
 * Exposes a native weighted random selection whose implementation lives in a shared library loaded
 * once, when the class initialises.
 */
package com.tencent.qqmusiccommon.util;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusic.innovation.common.util.nativelib.SoLibraryManager;

import java.io.Serializable;

/**
 * 提供 native 实现的权重随机数算法
 */
public class RandomUtil implements Serializable {
    public static final int RANDOM_MODE_NONE = 0;
    public static final int RANDOM_MODE_SINGLE = 1;
    public static final int RANDOM_MODE_MULTI = 2;

    static {
        boolean loadSoFile = false;
        try {
            loadSoFile = SoLibraryManager.loadLibrary("RandomUtilJni_v7a");
        } catch (Throwable e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/util/RandomUtil", "<clinit>");
            MLog.printException("RandomUtil", e);
        }
        // A failed or throwing load is only logged, so the class still initialises and the error
        // surfaces as UnsatisfiedLinkError when the native method is first called.
        if (!loadSoFile) {
            MLog.i("RandomUtil", "RandomUtil Load so error!");
        }
    }

    public static native int[] getRandomListByWeights(int[] weights, int count);

}
