/*
 * Callback pair for the start and end of a submitted task.
 */
package com.tencent.qqmusic.innovation.common.util.thread;

public interface TaskCallback<T> {

    void onStart();

    void onFinish();

}
