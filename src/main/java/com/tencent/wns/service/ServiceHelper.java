package com.tencent.wns.service;

import com.tencent.wns.log.LogBase;

/**
 * What the client does before it ends the service's process.
 */
public final class ServiceHelper {
    /** Writes out the log records still held, so that the last ones before the kill are kept. */
    public static void prepareTerminate() {
        LogBase logger = LogBase.currentLogger;
        if (logger != null) {
            logger.flush();
        }
    }
}
