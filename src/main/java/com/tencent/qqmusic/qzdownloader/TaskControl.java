/*
 * Package-private contract for cancelling, pausing and checking whether a task is active.
 */
package com.tencent.qqmusic.qzdownloader;

interface TaskControl {
    void cancel();

    boolean isActive();

    void pause();
}
