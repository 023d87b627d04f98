/*
 * Reports a playback failure from the download proxy. It bundles a result state, an error code,
 * two flags for whether the peer-to-peer download failed or finished, and extra info, which also
 * serves as the exception message. All fields are set once in the constructor and read through
 * getters.
 */
package com.tencent.qqmusicsdk.player.playermanager.exceptions;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TPDownloadProxyPlayException extends Exception {
    private final int errorCode;

    @Nullable
    private final String extInfo;
    private final boolean p2pDownloadFailed;
    private final boolean p2pDownloadFinished;
    private final int resultState;

    public TPDownloadProxyPlayException(int resultState, int errorCode, boolean p2pDownloadFailed, boolean p2pDownloadFinished, @Nullable String extInfo) {
        // Because extInfo is passed to super, getMessage returns the same text as getExtInfo, and
        // that text may be null.
        super(extInfo);
        this.resultState = resultState;
        this.errorCode = errorCode;
        this.p2pDownloadFailed = p2pDownloadFailed;
        this.p2pDownloadFinished = p2pDownloadFinished;
        this.extInfo = extInfo;
    }

    public final int getErrorCode() {
        return this.errorCode;
    }

    @Nullable
    public final String getExtInfo() {
        return this.extInfo;
    }

    public final boolean getP2pDownloadFailed() {
        return this.p2pDownloadFailed;
    }

    public final boolean getP2pDownloadFinished() {
        return this.p2pDownloadFinished;
    }

    public final int getResultState() {
        return this.resultState;
    }

    @Override
    @NotNull
    public String toString() {
        return "TPDownloadProxyPlayException resultState = " + this.resultState + " errorCode = " + this.errorCode + " p2pDownloadFailed = " + this.p2pDownloadFailed + " extInfo = " + this.extInfo;
    }
}
