/*
 * Declares the login surface: entry points by third-party key, partner token, auth code, QQ, WX,
 * access token, system account and phone number, plus state queries, session upkeep and
 * authorization requests. Each loginWith call reports back through a callback taking a Boolean and
 * a String. The phone-login callbacks take an Integer, a String and a PhoneLoginInfo, and
 * requestAuthorization's callback takes two Strings. saveAuth and updateAuth record data under an
 * AuthType.
 */
package com.tencent.qqmusic.openapisdk.core.login;

import android.app.Activity;
import android.content.Context;

import com.tencent.qqmusic.openapisdk.core.NoImplFoundException;
import com.tencent.qqmusic.openapisdk.model.PhoneLoginInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface LoginApi {
    @kotlin.Deprecated(message = "不建议使用")
    void loginWithThirdParty(@NotNull String appKey, @NotNull String openId, @NotNull String token, @NotNull String redirectUrl, @NotNull Function2<? super Boolean, ? super String, Unit> callback) throws NoImplFoundException;

    void loginWithPartner(@NotNull String openId, @NotNull String expirationDate, @NotNull String accessToken, @NotNull Function2<? super Boolean, ? super String, Unit> callback) throws NoImplFoundException;

    void loginWithCode(@NotNull String code, @NotNull Function2<? super Boolean, ? super String, Unit> callback) throws NoImplFoundException;

    /**
     * Among the loginWith calls only this one accepts a null Activity; the WX, token and
     * system-account logins require one.
     */
    void loginWithQQ(@Nullable Activity activity, @NotNull Function2<? super Boolean, ? super String, Unit> callback);

    void loginWithWX(@NotNull Activity activity, @NotNull Function2<? super Boolean, ? super String, Unit> callback);

    void loginWithToken(@NotNull Activity activity, @NotNull String accessToken, @NotNull Function2<? super Boolean, ? super String, Unit> callback);

    void loginWithSystemAccount(@NotNull Activity activity, @NotNull Function2<? super Boolean, ? super String, Unit> callback);

    void saveAuth(@NotNull AuthType loginType, @NotNull String data);

    void updateAuth(@NotNull AuthType loginType, @NotNull String data);

    @NotNull
    String getOpenId();

    @NotNull
    String getToken();

    @kotlin.Deprecated(message = "不建议使用")
    @NotNull
    String getUserId();

    @NotNull
    String getNickname();

    boolean isQQInstalled();

    boolean isLoggedIn2();

    boolean isSessionValid();

    boolean isTokenExpired();

    boolean isPhoneBound();

    void logout2();

    void refreshSession();

    void requestAuthorization(@NotNull Context context, @NotNull String scope, @NotNull Function2<? super String, ? super String, Unit> callback);

    /**
     * Declares NoImplFoundException, as do loginWithThirdParty, loginWithPartner, loginWithCode
     * and requestPhoneLoginWithCode; the Activity-based loginWith calls declare none.
     */
    void requestPhoneLogin(@NotNull String phoneNumber, @NotNull Function3<? super Integer, ? super String, ? super PhoneLoginInfo, Unit> callback) throws NoImplFoundException;

    /**
     * Unlike requestPhoneLogin, this call also takes a country ISO code and a nullable Activity.
     */
    void requestPhoneLoginWithCode(@NotNull String countryIsoCode, @NotNull String phoneNumber, @Nullable Activity activity, @NotNull Function3<? super Integer, ? super String, ? super PhoneLoginInfo, Unit> callback) throws NoImplFoundException;

    @kotlin.Deprecated(message = "该接口后续不再维护更新，请使用 OpenApi.registerBusinessEventHandler 接收业务事件")
    void setErrorListener(@NotNull Function1<? super ErrorType, Unit> listener);
}
