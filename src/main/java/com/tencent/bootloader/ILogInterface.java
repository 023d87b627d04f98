package com.tencent.bootloader;

/** Where the boot loader writes its log lines. */
public interface ILogInterface {
    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);

    void logException(String tag, Throwable e);
}
