package com.tencent.qqmusicsdk.player.playermanager.p2p;

/**
 * Receives the log of a P2P downloader, by level.
 */
public interface IQMP2PLogListener {
    void verbose(String tag, String message);

    void debug(String tag, String message);

    void info(String tag, String message);

    void warn(String tag, String message);

    void error(String tag, String message);
}
