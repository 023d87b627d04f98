package com.tencent.ai.tvs.tvsinterface;

/**
 * This interface defines a model to handle device authentication
 */
public interface AuthHandler {

    // Grant type flags
    String AUTH_CODE_GRANT = "authorization_code";

    /**
     * Standard OAuth 2.0 grant_type values. Pass one of them as grantType to authorize.
     */
    String REFRESH_TOKEN_GRANT = "refresh_token";

    /**
     * Method to implement the client code to get the first access_token
     *
     * @param grantType flag for the grant type being requested
     * @param credential the credential for the grant
     */
    void authorize(String grantType, String credential);

    /**
     * Method to implement the client code to refresh token.
     *
     * @param refreshToken refresh token to be used to reauthenticate
     */
    void refreshToken(String refreshToken);

    /**
     * Method to call from the app to logout the user.
     */
    void logout();

}
