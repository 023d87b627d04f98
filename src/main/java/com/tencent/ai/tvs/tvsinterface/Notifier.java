package com.tencent.ai.tvs.tvsinterface;

/**
 * The app's notifier, handed to the SDK through ServiceContainer.
 */
public interface Notifier {
}
