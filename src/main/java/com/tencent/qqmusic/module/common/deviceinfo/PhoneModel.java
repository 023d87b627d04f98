/*
 * Lowercase brand keywords; as an annotation it also marks PhoneModelUtil's String parameters as
 * taking these values.
 */
package com.tencent.qqmusic.module.common.deviceinfo;

public @interface PhoneModel {
    String REDMI = "redmi";
    String VIVO = "vivo";
    String OPPO = "oppo";
    String HUAWEI = "huawei";
    String MEIZU = "meizu";
    String SAMSUNG = "samsung";
    String NUBIA = "nubia";
    String MEITU = "meitu";
    String HONOR = "honor";
    String SMARTISAN = "smartisan";
    String XIAOMI = "xiaomi";
}
