package com.tencent.qqmusic.module.common.network;

import com.tencent.qqmusic.openapisdk.core.NoImplFoundException;

/**
 * Callbacks for network state changes. The available and lost callbacks may throw
 * NoImplFoundException, so callers must handle it.
 */
public interface NetworkChangeInterface {

    void onNetworkChanged();

    void onNetworkAvailable() throws NoImplFoundException;

    void onNetworkLost() throws NoImplFoundException;
}
