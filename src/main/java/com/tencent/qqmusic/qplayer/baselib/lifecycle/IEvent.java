/*
 * Callback pair notified when an event of type T starts and ends.
 */
package com.tencent.qqmusic.qplayer.baselib.lifecycle;

public interface IEvent<T> {
    /**
     * 事件启动。
     */
    void onEventStart(T t);

    /**
     * 事件退出。
     */
    void onEventEnd(T t);
}
