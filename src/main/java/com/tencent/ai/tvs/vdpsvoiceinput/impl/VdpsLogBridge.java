/*
 * Forwards VDPS log calls to the shared Logger so VdpsLogger can target it through setListener:
 * debug and info both go to Logger.debug, and warning goes to Logger.error.
 */
package com.tencent.ai.tvs.vdpsvoiceinput.impl;

import com.tencent.ai.tvs.util.Logger;
import com.tencent.ai.tvs.vdpsvoiceinput.log.VdpsLogger;

public final class VdpsLogBridge implements VdpsLogger.LogListener {
    @Override
    public final void debug(String tag, String message) {
        Logger.debug(tag, message);
    }

    @Override
    public final void info(String tag, String message) {
        Logger.debug(tag, message);
    }

    @Override
    public final void warning(String tag, String message) {
        Logger.error(tag, message);
    }
}
