/*
 * Gives a result's numeric code and whether it counts as successful.
 */
package com.tencent.blackkey.backend.frameworks.network.request.base;

public interface StatusProvider {
    int getCode();

    boolean isSuccessful();
}
