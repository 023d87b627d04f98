/*
 * Reports a play request's result through onSuccess, or through onFailure with an error code and
 * an optional message.
 */
package com.tencent.qqmusic.openapisdk.core.player;

import org.jetbrains.annotations.Nullable;

public interface PlayCallback {
    void onFailure(int errorCode, @Nullable String errorMsg);

    void onSuccess();

    static final class DefaultImpls {
        // Calls onFailure with an empty message when bit 2 of the mask is set
        public static /* synthetic */ void onFailure$default(PlayCallback playCallback, int i, String str, int i2, Object obj) {
            // A non-null trailing argument marks a super call, which this target rejects.
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onFailure");
            }
            if ((i2 & 2) != 0) {
                str = "";
            }
            // With mask 0, str passes through unchanged, so a null message reaches onFailure as
            // null.
            playCallback.onFailure(i, str);
        }
    }
}
