package com.tencent.ai.tvs.tvsinterface;

/**
 * The app's data store, handed to the SDK through ServiceContainer.
 */
public interface DataStore {
}
