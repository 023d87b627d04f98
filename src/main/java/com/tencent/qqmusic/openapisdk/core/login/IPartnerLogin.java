/*
 * Declares login and account-binding calls for a third-party partner account. Each network call
 * takes an app id, a token and an optional account id, and reports through
 * IPartnerNetworkCallback. queryThirdPartyAccountID returns a nullable id directly, and
 * enableRestoreLogin only takes a flag. DefaultImpls lets callers of updateThirdPartyAccount omit
 * forceBind.
 */
package com.tencent.qqmusic.openapisdk.core.login;

import com.tencent.qqmusic.openapisdk.core.NoImplFoundException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IPartnerLogin {
    void enableRestoreLogin(boolean isRestored);

    @Nullable
    String queryThirdPartyAccountID() throws NoImplFoundException;

    void thirdPartyAccountLogin(@NotNull String appId, @NotNull String token, @Nullable String accountId, @NotNull IPartnerNetworkCallback callback);

    void queryThirdPartyAccountBindState(@NotNull String appId, @NotNull String token, @Nullable String accountId, @NotNull IPartnerNetworkCallback callback);

    void deleteThirdPartyAccountBindState(@NotNull String appId, @NotNull String token, @Nullable String accountId, @NotNull IPartnerNetworkCallback callback);

    /**
     * Unlike thirdPartyAccountLogin and queryThirdPartyAccountBindState, this method and queryThirdPartyAccountID declare
     * NoImplFoundException.
     */
    void updateThirdPartyAccount(@NotNull String appId, @NotNull String token, @Nullable String accountId, boolean forceBind, @NotNull IPartnerNetworkCallback callback) throws NoImplFoundException;

    public final class DefaultImpls {
        /**
         * Bit 8 of i marks forceBind as omitted, and it then defaults to true, while omitted
         * callbacks elsewhere in this package default to null. A non-null obj throws
         * UnsupportedOperationException.
         */
        public static void updateThirdPartyAccount$default(IPartnerLogin iPartnerLogin, String str, String str2, String str3, boolean z, IPartnerNetworkCallback iPartnerNetworkCallback, int i, Object obj) throws NoImplFoundException {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: updateThirdPartyAccount");
            }
            if ((i & 8) != 0) {
                z = true;
            }
            // Example: mask 8 with z false still calls updateThirdPartyAccount with true, while
            // mask 0 passes z unchanged.
            iPartnerLogin.updateThirdPartyAccount(str, str2, str3, z, iPartnerNetworkCallback);
        }
    }
}
