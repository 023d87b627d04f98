package com.tencent.ai.tvs.tvsinterface;

/**
 * Told when a channel observer is forced out of its channel.
 */
public interface ForceExitCallback {
}
