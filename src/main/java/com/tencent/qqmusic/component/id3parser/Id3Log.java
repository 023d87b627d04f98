package com.tencent.qqmusic.component.id3parser;

import com.tencent.qqmusic.component.logging.Logger;

public final class Id3Log {

    /**
     * Shared logger for the parser; every message is prefixed "id3lib@".
     */
    public static final Logger LOGGER = new Logger("id3lib");

    // Installs an external log proxy into the shared logger.
    private static void installLogProxy(Logger.LogProxy logProxy) {
        System.out.println("id3lib@setLogProxy:" + logProxy);
        LOGGER.logProxy = logProxy;
    }
}
