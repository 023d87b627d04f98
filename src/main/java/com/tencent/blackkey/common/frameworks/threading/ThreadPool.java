// The framework's shared pool that background work is queued on.
package com.tencent.blackkey.common.frameworks.threading;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadPool {
    private static final ExecutorService BG = Executors.newCachedThreadPool();

    private ThreadPool() {}

    public static ExecutorService getBg() {
        return BG;
    }
}
