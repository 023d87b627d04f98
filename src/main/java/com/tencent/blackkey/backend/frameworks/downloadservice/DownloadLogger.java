/*
 * Routes the downloader's LogInterface calls to the app Logger and reports every level as enabled,
 * so the engine filters none of its messages. Error and info pass the throwable inside a
 * format-argument array, debug and warn pass it as the throwable parameter, and verbose goes
 * through an info-level call with the throwable before the message.
 */
package com.tencent.blackkey.backend.frameworks.downloadservice;

import com.tencent.blackkey.backend.frameworks.qznetwork.module.base.api.LogInterface;
import com.tencent.blackkey.component.logging.Logger;

public final class DownloadLogger implements LogInterface {
    @Override
    public final void error(String tag, String msg, Throwable throwable) {
        Logger.error(tag, msg, new Object[]{throwable});
    }

    @Override
    public final boolean isErrorEnabled() {
        return true;
    }

    @Override
    public final void info(String tag, String msg, Throwable throwable) {
        Logger.infoFormatted(tag, msg, new Object[]{throwable});
    }

    @Override
    public final boolean isInfoEnabled() {
        return true;
    }

    @Override
    public final void debug(String tag, String msg, Throwable throwable) {
        Logger.debug(tag, msg, throwable);
    }

    @Override
    public final boolean isDebugEnabled() {
        return true;
    }

    @Override
    public final void warn(String tag, String msg, Throwable throwable) {
        Logger.warn(tag, msg, throwable);
    }

    @Override
    public final boolean isWarnEnabled() {
        return true;
    }

    @Override
    public final void verbose(String tag, String msg, Throwable throwable) {
        Logger.infoWithMessage(tag, throwable, msg);
    }

    @Override
    public final boolean isVerboseEnabled() {
        return true;
    }
}
