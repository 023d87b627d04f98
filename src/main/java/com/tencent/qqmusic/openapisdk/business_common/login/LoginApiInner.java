/*
 * Internal login contract that @RestrictTo limits to library code. It groups SDK initialisation,
 * login, token refresh and logout with getters and setters for the stored open-id and VIP info,
 * plus login listener registration. loginByCode and refreshToken report back through a Kotlin
 * Function2 callback that takes a Boolean and a String, not through a return value.
 */
package com.tencent.qqmusic.openapisdk.business_common.login;

import android.content.Context;

import androidx.annotation.RestrictTo;

import com.tencent.qqmusic.openapisdk.core.NoImplFoundException;
import com.tencent.qqmusic.openapisdk.core.login.AuthType;
import com.tencent.qqmusic.openapisdk.core.login.ErrorType;
import com.tencent.qqmusic.openapisdk.model.VipInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface LoginApiInner {

    /**
     * Takes the application context and reports the status as an int code, not a boolean.
     */
    int checkLoginStatus(@NotNull Context appContext);

    void setAuthInfo(@NotNull AuthType type, @NotNull OpenIdInfo openIdInfo);

    /**
     * login, loginByCode, logout3 and refreshToken are all declared to throw NoImplFoundException,
     * so callers must handle it.
     */
    void login() throws NoImplFoundException;

    void loginByCode(@NotNull String type, @NotNull String code, int vipCode, @NotNull Function2<? super Boolean, ? super String, Unit> callback) throws NoImplFoundException;

    void updateVipInfo(@NotNull VipInfo vipInfo, boolean isLogin);

    void initSdk(@NotNull Context appContext);

    boolean isLoggedIn();

    /**
     * Marked deprecated in Kotlin; its message names registerBusinessEventHandler.
     */
    @kotlin.Deprecated(message = "\u8be5\u63a5\u53e3\u540e\u7eed\u4e0d\u518d\u7ef4\u62a4\u66f4\u65b0\uff0c\u8bf7\u4f7f\u7528 registerBusinessEventHandler \u63a5\u6536\u4e1a\u52a1\u4e8b\u4ef6")
    void onLoginError(@NotNull ErrorType errorType);

    /**
     * Listeners are Kotlin Function1 values that take a Boolean and return Unit, the same type
     * that removeLoginListener accepts.
     */
    void addLoginListener(@NotNull Function1<? super Boolean, Unit> filter);

    void saveOpenIdInfo(@NotNull OpenIdInfo openIdInfo);

    void refresh();

    boolean isAuthorized();

    void logout3() throws NoImplFoundException;

    void refreshToken(@NotNull Function2<? super Boolean, ? super String, Unit> callback) throws NoImplFoundException;

    @Nullable
    OpenIdInfo getOpenIdInfo();

    void removeLoginListener(@NotNull Function1<? super Boolean, Unit> filter);

    @Nullable
    VipInfo getVipInfo();

    /**
     * Unlike saveOpenIdInfo, this setter accepts null.
     */
    void setOpenIdInfo(@Nullable OpenIdInfo openIdInfo);

    void setVipInfo(@Nullable VipInfo vipInfo);
}
