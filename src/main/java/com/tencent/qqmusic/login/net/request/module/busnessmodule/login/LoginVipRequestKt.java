package com.tencent.qqmusic.login.net.request.module.busnessmodule.login;

import kotlin.Metadata;

@Metadata(k = 2, mv = {1, 1, 15}, bv = {1, 0, 3}, d1 = "\0\b\n\0\n\u0002\u0010\u000e\n\0\"\u000e\u0010\0\u001a\u00020\u0001X\u0082T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0002", d2 = {"TAG", "", "qqmusic-innovation-login-1.1.5_release"})
public final class LoginVipRequestKt {
    private static final String TAG = "LoginVipRequest";
}
