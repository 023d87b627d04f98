/*
 * Checks the running device against a fixed list of model-name fragments. Both public checks log
 * the model and device, then return true at once when Build.DEVICE contains "mx4". Otherwise they
 * match Build.MODEL by substring, so any model string that contains an entry, for example "MI",
 * counts as a match.
 */
package com.tencent.qqmusic.innovation.common.util;

import android.os.Build;
import android.text.TextUtils;

import com.tencent.qqmusic.innovation.common.logging.MLog;

/**
 * 描述: 型号工具类，在这里定义黑名单机型
 */


public class ModelHelper {

    public static final String TAG = "ModelHelper";

    /**
     * Entries are matched with contains, not equals, and the match is case-sensitive.
     */
    public static final String[] MODEL_LIST = new String[]{
            "SM-G9250",
            "MI 2S",
            "LT26i",
            "GT-I9300",
            "vivo X5S L",
            "MI",
    };

    /**
     * 判断是否是黑名单机型
     * @return 是否命中黑名单机型
     */
    public static boolean isBlacklistedModel() {
        String model = Build.MODEL;
        MLog.i(TAG, "Build.MODEL:" + Build.MODEL + " Build.DEVICE:" + Build.DEVICE);

        if (isMx4Device()) {
            return true;
        }

        // A null or empty model returns false, but only after the mx4 check has passed.
        if (TextUtils.isEmpty(model)) {
            return false;
        }

        for (String eachModel : MODEL_LIST) {
            if (Build.MODEL.contains(eachModel)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 判断是否是黑名单机型
     * @return 是否命中黑名单机型
     */
    public static boolean isBlacklistedDevice() {
        String device = Build.MODEL;
        MLog.i(TAG, "Build.MODEL:" + Build.MODEL + " Build.DEVICE:" + Build.DEVICE);

        if (isMx4Device()) {
            return true;
        }

        if (TextUtils.isEmpty(device)) {
            return false;
        }

        for (String eachModel : MODEL_LIST) {
            if (Build.MODEL.contains(eachModel)) {
                return true;
            }
        }

        return false;
    }

    /**
     * @return Build.DEVICE 是否包含 mx4
     */
    public static boolean isMx4Device() {
        // The match is case-sensitive, so "MX4" in Build.DEVICE does not count.
        if (Build.DEVICE.contains("mx4")) {
            MLog.r(TAG, "isMx4");
            return true;
        }
        return false;
    }
}
