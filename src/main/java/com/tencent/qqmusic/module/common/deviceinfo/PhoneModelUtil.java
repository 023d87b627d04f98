/*
 * Answers brand checks by substring search in the device's manufacturer, brand and model text;
 * each named check delegates to containsModel or containsAnyModel.
 */
package com.tencent.qqmusic.module.common.deviceinfo;

import android.os.Build;
import android.text.TextUtils;

/**
 * 机型判定
 */
public class PhoneModelUtil {

    public static boolean isHonor() {
        return containsModel(PhoneModel.HONOR);
    }

    public static boolean isHuawei() {
        return containsModel(PhoneModel.HUAWEI);
    }

    public static boolean isMeitu() {
        return containsModel(PhoneModel.MEITU);
    }

    public static boolean isMeizu() {
        return containsModel(PhoneModel.MEIZU);
    }

    public static boolean isNubia() {
        return containsModel(PhoneModel.NUBIA);
    }

    public static boolean isOppo() {
        return containsModel(PhoneModel.OPPO);
    }

    public static boolean isSamsung() {
        return containsModel(PhoneModel.SAMSUNG);
    }

    public static boolean isSmartisan() {
        return containsModel(PhoneModel.SMARTISAN);
    }

    public static boolean isVivo() {
        return containsModel(PhoneModel.VIVO);
    }

    public static boolean isXiaomiOrRedmi() {
        return containsAnyModel(PhoneModel.XIAOMI, PhoneModel.REDMI);
    }

    public static boolean containsModel(@PhoneModel String phoneModel) {
        if (TextUtils.isEmpty(phoneModel)) {
            return false;
        }
        // The three fields are joined with no separator and lowercased, e.g. Xiaomi, Redmi and
        // Note 8 give xiaomiredminote 8, which contains both xiaomi and redmi; the argument's case
        // does not matter.
        return (Build.MANUFACTURER + Build.BRAND + Build.MODEL)
                .toLowerCase().contains(phoneModel.toLowerCase());
    }

    public static boolean containsAnyModel(@PhoneModel String... phoneModels) {
        String deviceInfo = (Build.MANUFACTURER + Build.BRAND + Build.MODEL).toLowerCase();

        // Returns true on the first keyword found; empty entries are skipped, and calling with no
        // arguments gives false.
        for (String phoneModel : phoneModels) {
            if (!TextUtils.isEmpty(phoneModel) && deviceInfo.contains(phoneModel.toLowerCase())) {
                return true;
            }
        }
        return false;
    }
}
