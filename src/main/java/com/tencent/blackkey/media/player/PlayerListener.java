/*
 * The methods through which a player accepts an operation listener and a state-change listener.
 */
package com.tencent.blackkey.media.player;

import android.support.annotation.NonNull;

public interface PlayerListener {
    void setOperationListener(@NonNull OperationListener listener);

    void setStateListener(@NonNull PlayerStateChange listener);
}
