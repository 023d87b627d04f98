package com.tencent.wns.session;

/** A session that takes the messages posted to its connection's thread (Connection.PostMessage). */
public interface Session {
    void onMessage(int msgId, Object obj);
}
