package com.tencent.qqmusic.login.net;

import com.tencent.qqmusic.innovation.network.model.CgiResult;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@Metadata(k = 1, mv = {1, 1, 15}, bv = {1, 0, 3}, d1 = "\0$\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\b\n\0\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\bf\u0018\u00002\u00020\u0001J\u0018\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u00052\u0006\u0010\u0006\u001a\u00020\u0007H&J\u0010\u0010\b\u001a\u00020\u00032\u0006\u0010\t\u001a\u00020\nH&\u00a8\u0006\u000b", d2 = {"Lcom/tencent/qqmusic/login/net/OnLoginResultListener;", "", "onError", "", "errorCode", "", "errorMessage", "", "onSuccess", "response", "Lcom/tencent/qqmusic/innovation/network/response/CommonResponse;", "qqmusic-innovation-login-1.1.5_release"})
public interface OnLoginResultListener {
    void onError(int errorCode, @NotNull String errorMessage);

    void onSuccess(@NotNull CgiResult response);
}
