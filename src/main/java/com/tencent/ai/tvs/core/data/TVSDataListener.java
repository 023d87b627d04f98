/*
 * Receiver of raw response strings with their AudioQueue, reporting its channel name and
 * connection state.
 */
package com.tencent.ai.tvs.core.data;

import com.tencent.ai.tvs.tvsinterface.AudioQueue;

public interface TVSDataListener {
    String getChannelName();

    void onMessage(final String response, final AudioQueue audioQueue);

    boolean isConnected();
}
