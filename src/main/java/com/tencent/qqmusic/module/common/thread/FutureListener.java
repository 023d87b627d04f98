package com.tencent.qqmusic.module.common.thread;

/** Told when a pooled job starts and when it is done. */
public interface FutureListener<T> {
    void onFutureStart(Future<T> future);

    void onFutureDone(Future<T> future);
}
