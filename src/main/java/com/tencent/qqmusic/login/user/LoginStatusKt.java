package com.tencent.qqmusic.login.user;

import kotlin.Metadata;

@Metadata(k = 2, mv = {1, 1, 15}, bv = {1, 0, 3}, d1 = {"\0\n\n\0\n\u0002\u0010\b\n\u0002\b\u0005\"\u000e\u0010\0\u001a\u00020\u0001X\u0086T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0002\u001a\u00020\u0001X\u0086T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0003\u001a\u00020\u0001X\u0086T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0004\u001a\u00020\u0001X\u0086T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0005\u001a\u00020\u0001X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0006"}, d2 = {"LOGIN_STATUS_NULL", "", "LOGIN_STATUS_NULL_TO_STRONG_LOGINING", "LOGIN_STATUS_STRONG", "LOGIN_STATUS_WEAK", "LOGIN_STATUS_WEAK_TO_STRONG_LOGINING", "qqmusic-innovation-login-1.1.5_release"})
public final class LoginStatusKt {
    public static final int LOGIN_STATUS_NULL = 0;
    public static final int LOGIN_STATUS_NULL_TO_STRONG_LOGINING = 4;
    public static final int LOGIN_STATUS_STRONG = 2;
    public static final int LOGIN_STATUS_WEAK = 1;
    public static final int LOGIN_STATUS_WEAK_TO_STRONG_LOGINING = 99;
}
