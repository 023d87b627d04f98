/*
 * Shares one partial wake lock for the process and ties each acquire to a sequence number, which
 * also serves as the Handler message's what on the main looper. acquire holds the lock and posts a
 * delayed message. Either releaseSeq removes that message and releases early, or handleMessage
 * releases when the timeout fires, so each acquire leads to one release attempt.
 */
package com.tencent.wns.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;

import com.tencent.wns.log.WnsLogger;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 关于wakelock，需要有以下几种操作：
 * 1>加锁，加锁也有超时。
 * 2>解锁，可以主动提前解锁，也可以在超时机制中解锁。
 */
public final class WakeLockManager implements Handler.Callback {
    public static final String TAG = "WakeLockManager";

    private static WakeLockManager INSTANCE = new WakeLockManager();

    public static WakeLockManager getInstance() {
        return INSTANCE;
    }

    private volatile PowerManager.WakeLock wakeLock;
    /**
     * Starts at 0, so the first acquire returns 1, which keeps the numbers apart from NO_SEQ.
     */
    private AtomicInteger sequence = new AtomicInteger(0);
    private Handler handler;

    private WakeLockManager() {
        if (handler == null) {
            // Uses the main looper, so timeout releases run on the main thread whatever thread
            // called acquire.
            handler = new Handler(Looper.getMainLooper(), this);
        }
    }

    /**
     * 底层释放wakeLock
     */
    private void releaseWakeLock() {
        // Skipping a lock that is not held turns a late or repeated release into a no-op instead
        // of a throw.
        if (wakeLock != null && wakeLock.isHeld()) {
            try {
                wakeLock.release();
            } catch (Exception e) {
                WnsLogger.error(TAG, "wakeLock realRelease failed", e);
                // Clearing the field lets the next createWakeLock build a fresh lock.
                wakeLock = null;
            }
        }
    }


    private synchronized void createWakeLock(Context context) {
        try {
            // The lock is created lazily once; a null context leaves it null, and acquire then
            // returns NO_SEQ.
            if (context != null && wakeLock == null) {
                PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(
                        Context.POWER_SERVICE);
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WakeLockManager");
            }
        } catch (Exception e) {
            WnsLogger.error(TAG, "instance exception", e);
            wakeLock = null;
        }
    }

    /**
     *  获取wakelock
     */
    public final int acquire(Context context) {
        return acquire(context, DEFAULT_TIMEOUT_MS);
    }

    public final int acquire(Context context, long timeout) {

        createWakeLock(context);

        if (wakeLock != null) {
            // The lock itself is taken without a timeout; the delayed message below is what bounds
            // how long it is held.
            wakeLock.acquire();

            int nextSeq = sequence.incrementAndGet();

            // For example, the default 1000 ms posts message seq, which handleMessage turns into a
            // release one second later.
            handler.sendEmptyMessageDelayed(nextSeq, timeout);

            WnsLogger.info(TAG, "wakeLock seq=" + nextSeq + " acquired");
            return nextSeq;
        }

        return NO_SEQ;
    }

    /**
     * 释放nextSeq
     * @param seq
     */
    public final void releaseSeq(int seq) {
        // hasMessages is false once the timeout has fired or this seq was already released, so a
        // second release of the same seq does nothing.
        if (seq != NO_SEQ && handler.hasMessages(seq)) {

            handler.removeMessages(seq);

            releaseWakeLock();

            WnsLogger.info(TAG, "wakeLock seq=" + seq + " released");
        }
    }


    @Override
    public final boolean handleMessage(Message msg) {
        if (msg.what != NO_SEQ) {
            int seq = msg.what;

            releaseWakeLock();

            WnsLogger.info(TAG, "wakeLock seq=" + seq + " released");
            return true;
        }

        return false;
    }

    public static final int NO_SEQ = -1;

    public static final long DEFAULT_TIMEOUT_MS = 1000;
}
