package com.tencent.qqmusic.mediaplayer;

/**
 * Log sink of the audio player library, installed with {@link AudioPlayerConfigure#setLog(ILog)}.
 */
public interface ILog {
    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void warn(String tag, String msg, Throwable th);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable error);

    void error(String tag, Throwable th);

    void errorFormat(String tag, String format, Object... args);
}
