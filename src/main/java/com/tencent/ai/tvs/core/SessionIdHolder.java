/*
 * Holds one mutable session id: newSessionId replaces it with a random UUID, matches compares
 * against it, and clear sets it to null so nothing matches.
 */
package com.tencent.ai.tvs.core;

import java.util.UUID;

/**
 * 处理会话ID的保存与获取
 */
public final class SessionIdHolder {

    public String sessionId;

    public final Boolean matches(String sessionId) {
        return this.sessionId != null && this.sessionId.equals(sessionId);
    }

    public final String newSessionId() {
        sessionId = UUID.randomUUID().toString();
        return sessionId;
    }

    public final void clear() {
        sessionId = null;
    }
}
