package com.tencent.blackkey.backend.frameworks.network.freeflow;

/** The network types of free-flow (operator data plan) checks; one shared instance. */
public final class NetworkTypeRegistry {
    public static final NetworkTypeRegistry INSTANCE = new NetworkTypeRegistry();

    private NetworkTypeRegistry() {
    }
}
