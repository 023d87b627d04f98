/*
 * Runs InetAddress.getAllByName on a shared pool of daemon threads and waits at most timeoutMs. A
 * slow system resolver therefore never holds the caller longer than that.
 */
package com.tencent.qqmusic.qzdownloader.module.common.dns;

import java.net.InetAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/** Looks a domain up within a time limit; null when the lookup fails or takes too long. */
public final class DnsMain {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "DnsMain");
        // Daemon threads keep a lookup that hangs from holding the process open.
        thread.setDaemon(true);
        return thread;
    });

    private DnsMain() {
    }

    public static InetAddress[] getAddresses(String domain, long timeoutMs) {
        Future<InetAddress[]> future = EXECUTOR.submit(() -> InetAddress.getAllByName(domain));
        try {
            return future.get(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            future.cancel(true);
            return null;
        }
    }
}
