/*
 * Runs a dedicated thread that takes responses from a shared queue one at a time and hands each to
 * the listener's onResponseBody in queue order. A speak directive arms blocking, and block can arm
 * it from outside too. Once blocking is armed, the next wait-type directive parks the thread
 * before dispatch until another thread calls unblock, clear or stopProcessing. The flags are
 * shared between this thread and its callers, and the parking uses this object's monitor for a
 * wait and notify handshake.
 */
package com.tencent.ai.tvs.core.processor;

import com.tencent.ai.tvs.core.data.Directive;
import com.tencent.ai.tvs.core.data.TVSResponse;
import com.tencent.ai.tvs.util.Logger;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;

/**
 * 按顺序分发响应；收到播报指令后，后续的等待类指令会阻塞分发，直到调用 unblock。
 */
public abstract class ResponseDispatcher extends Thread {

    /**
     * Each entry is matched against a directive's namespace and name joined by a hyphen. Taking
     * one arms shouldBlock, but that directive itself is still dispatched right away.
     */
    private static final String[] BLOCK_TRIGGERS = {
            "SpeechSynthesizer-Speak"
    };

    /**
     * These directives park the thread only while shouldBlock is set. For example, with Speak
     * followed by ExpectSpeech, Speak goes out at once and ExpectSpeech waits for unblock.
     */
    private static final String[] WAIT_TRIGGERS = {
            "SpeechRecognizer-ExpectSpeech",
            "TvsDeviceControl-CloseWifi",
            "TvsExternalMediaControl-Play"
    };

    private BlockingQueue<TVSResponse> queue;

    private DirectiveDispatcher.DispatcherListener listener;

    private volatile boolean shouldBlock;
    private volatile boolean blocked;
    private volatile boolean stopped;

    private TVSResponse currentResponse;

    public ResponseDispatcher(BlockingQueue<TVSResponse> queue, DirectiveDispatcher.DispatcherListener listener, String name) {
        this.queue = queue;
        this.listener = listener;
        this.setName(name);
    }

    private static boolean isBlockTrigger(TVSResponse tvsResponse) {
        Directive directive = tvsResponse.directive;
        if (directive == null)
            return false;
        // Builds the same hyphenated key used in the trigger lists. A response with no directive
        // is never treated as a trigger.
        String namespaceAndName = directive.getNamespace() + "-"
                + directive.getName();
        return Arrays.asList(BLOCK_TRIGGERS).contains(namespaceAndName);
    }

    private static boolean isWaitTrigger(TVSResponse tvsResponse) {
        Directive directive = tvsResponse.directive;
        if (directive == null)
            return false;
        String namespaceAndName = directive.getNamespace() + "-"
                + directive.getName();
        return Arrays.asList(WAIT_TRIGGERS).contains(namespaceAndName);
    }

    public final synchronized void block() {
        Logger.info(getLogTag(), "block");
        this.shouldBlock = true;
    }

    /**
     * Clears shouldBlock so later wait directives pass through, then wakes the parked thread,
     * which goes on to dispatch the response it was holding.
     */
    public final synchronized void unblock() {
        Logger.info(getLogTag(), "unblock");
        shouldBlock = false;
        if (blocked) {

            blocked = false;
            notify();
        }
    }

    public final synchronized void clear() {
        Logger.info(getLogTag(), "clear");
        // Drops the parked response: after waking, run sees null and skips dispatching it.
        if (blocked) {
            currentResponse = null;
        }

        // clear queue
        queue.clear();
        unblock();
    }

    public final synchronized void stopProcessing() {
        Logger.info(getLogTag(), "stop");
        clear();
        stopped = true;
        // The interrupt breaks a pending take or wait, and the loop then sees stopped and exits.
        interrupt();
    }

    protected abstract String getLogTag();

    @Override
    public void run() {
        while (!stopped) {
            boolean isBlockTrigger;
            try {
                if(listener == null){
                    continue;
                }
                currentResponse = queue.take();
                isBlockTrigger = isBlockTrigger(currentResponse);
                if (isBlockTrigger) {
                    shouldBlock = true;
                    Logger.info(getLogTag(), "set shouldBlock : true");
                }
                synchronized (this) {
                    // Only wait-type directives arriving while armed park the thread. Other
                    // directives keep flowing. Checked under the lock, so an unblock() cannot fall
                    // between the check and the wait.
                    if (shouldBlock && isWaitTrigger(currentResponse)){
                        blocked = true;
                        Logger.info(getLogTag(), "set block : true");
                    }

                    while (this.blocked) {
                        wait();
                    }
                }

                // dispatch
                if(currentResponse != null) {
                    listener.onResponseBody(currentResponse);
                    currentResponse = null;
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
                Logger.error(getLogTag(), "thread exception : " + e.getMessage());
            }
        }
    }
}
