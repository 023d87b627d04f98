/*
 * Declares only log level constants: debug 3, info 4, warn 5 and error 6.
 */
package com.tencent.qqmusicsdk.player.playermanager.p2p;

public interface ITPDLProxyLogListener {
    public static final int LOG_DEBUG = 3;
    public static final int LOG_ERROR = 6;
    public static final int LOG_INFO = 4;
    public static final int LOG_WARN = 5;
}
