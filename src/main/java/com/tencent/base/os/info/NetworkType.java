package com.tencent.base.os.info;

/** The kind of network the device is on. */
public enum NetworkType {
    NONE, WIFI, ETHERNET, MOBILE_2G, MOBILE_3G, MOBILE_4G, OTHERS
}
