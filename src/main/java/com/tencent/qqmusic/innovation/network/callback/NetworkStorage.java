package com.tencent.qqmusic.innovation.network.callback;

/** A store the network engine keeps data in. */
public interface NetworkStorage {
    void clear();

    void flush();
}
