/*
 * Callback for a login call: onError gets a numeric code and a non-null message, and onSuccess
 * gets the non-null CGI result.
 */
package com.tencent.qqmusic.login.net;

import com.tencent.qqmusic.innovation.network.model.CgiResult;


import org.jetbrains.annotations.NotNull;

public interface OnLoginResultListener {
    void onError(int errorCode, @NotNull String errorMessage);

    void onSuccess(@NotNull CgiResult response);
}
