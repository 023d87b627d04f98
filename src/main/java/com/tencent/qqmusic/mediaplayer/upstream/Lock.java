/*
 * Lets a reader thread wait until a loader has reported enough bytes, using this object's monitor.
 * The loader calls updatePosition as data arrives; a reader calls waitForPosition and is woken by
 * notify when loadedPosition reaches its target, by unlock or abandon, or by the timeout. A new
 * Lock starts blocked, so position updates are ignored until unblock, and block resets
 * loadedPosition to -1.
 */
package com.tencent.qqmusic.mediaplayer.upstream;

import com.tencent.qqmusic.mediaplayer.util.Logger;

class Lock {
    public static final String TAG = "Lock";

    public long waitPosition;

    /**
     * Currently saved position
     */
    public long loadedPosition;

    public boolean blocked;

    public boolean abandoned;

    public Lock() {
        waitPosition = -1;
        loadedPosition = -1;
        blocked = true;
        abandoned = false;
    }

    public synchronized void abandon() {
        Logger.info(TAG, "[abandon]");
        abandoned = true;
        unblock();
        unlock();
    }

    public synchronized void block() {
        Logger.debug(TAG, "[block]");
        loadedPosition = -1;
        blocked = true;
    }

    public synchronized void updatePosition(long pos) {
        if (blocked) {
            return;
        }

        loadedPosition = pos;

        // Example: a wait for pos 1000 and length 500 sets waitPosition 1500; an update to 1400
        // keeps it waiting, one to 1500 or more clears the target and notifies.
        if (waitPosition != -1 && pos >= waitPosition) {
            Logger.debug(TAG, "[notify] notify wait position: " + waitPosition);
            waitPosition = -1;
            notify();
        }
    }

    public synchronized void unblock() {
        Logger.info(TAG, "[unBlock]");
        blocked = false;
    }

    public synchronized void unlock() {
        if (waitPosition != -1) {
            Logger.debug(TAG, "[unlock] notify wait position: " + waitPosition);
            waitPosition = -1;
            notify();
        }
    }

    /**
     * @param pos     start position in bytes
     * @param length  read length in bytes
     * @param timeout timeout in milliseconds
     */
    public synchronized void waitForPosition(long pos, int length, long timeout) throws InterruptedException {
        if (loadedPosition >= pos + length) {
            return;
        }
        if (abandoned) {
            return;
        }
        // Only one target is kept, so a second waiter replaces the first's target and notify wakes
        // a single thread; the method returns the same way after notify or timeout, and a timeout
        // of 0 waits until notified.
        waitPosition = pos + length;
        Logger.debug(TAG, "[wait] wait position: " + pos + " + " + length + " = " + waitPosition);

        wait(timeout);
    }
}
