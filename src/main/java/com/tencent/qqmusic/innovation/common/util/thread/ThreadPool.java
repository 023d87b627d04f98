package com.tencent.qqmusic.innovation.common.util.thread;

/** The name under which callers reach ThreadPool2's Job and JobContext. */
public class ThreadPool extends ThreadPool2 {
    private ThreadPool() {
        super(Runnable::run);
    }
}
