/*
 * Groups fixed proxy settings: an enabled flag set to 1, a maximum count of 10 and a config key
 * string.
 */
package com.tencent.qqmusicsdk.player.playermanager.p2p;

public class TPDownloadProxyEnum {
    // 默认proxy是否已经开启
    public static final int DEFAULT_PROXY_ENABLED = 1;
    // 默认proxy的最大量
    public static final int MAX_PROXY_COUNT = 10;
    // 默认proxy中对应的配置内容
    public static final String PROXY_CONFIG_KEY = "proxy_config";
}
