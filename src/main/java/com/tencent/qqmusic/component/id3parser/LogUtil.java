/*
 * Holds the shared "id3lib" logger; setLogProxy prints the proxy to stdout, then sends logging
 * through it.
 */
package com.tencent.qqmusic.component.id3parser;

import com.tencent.qqmusic.component.log.Logger;

public class LogUtil {

    public static final Logger LOGGER = new Logger("id3lib");

    public static void setLogProxy(Logger.LogProxy proxy) {
        System.out.println("id3lib@setLogProxy:" + proxy);
        LOGGER.setProxy(proxy);
    }

}
