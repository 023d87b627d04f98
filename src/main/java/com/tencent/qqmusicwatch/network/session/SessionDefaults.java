/*
 * Shared fallback strings for sessions: an unknown-user placeholder used for both the user id and
 * the session key, and an empty value.
 */
package com.tencent.qqmusicwatch.network.session;

/**
 * 会话默认值
 *
 */
public final class SessionDefaults {
    public static final String DEFAULT_USER_ID = "UnknownUserId";
    public static final String EMPTY_VALUE = "";
    public static final String DEFAULT_SESSION_KEY = "UnknownUserId";
}
