/*
 * Keeps a static table from string ids to factories and builds stream sources by id, one at a time
 * or as a list in order.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.provider;

import android.support.annotation.NonNull;

import com.tencent.blackkey.media.source.StreamSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ProviderRegistry {
    public interface ProviderFactory {
        @NonNull
        StreamSource create();
    }

    /**
     * Shared by every caller; a later register with the same id replaces the earlier factory.
     */
    private static final Map<String, ProviderFactory> providers = new HashMap<>();

    @NonNull
    public static StreamSource createProvider(@NonNull String id) {
        ProviderFactory factory = providers.get(id);
        // An unregistered id fails loudly instead of yielding null.
        if (factory == null) {
            throw new RuntimeException("can't find provider factory for id: " + id);
        }

        // Nothing is cached here, so each call asks the factory again.
        return factory.create();
    }

    @NonNull
    private static List<StreamSource> createProviders(List<String> id) {
        ArrayList<StreamSource> list = new ArrayList<>(id.size());
        for (String providerId : id) {
            // The first unknown id throws, and the partly built list is dropped.
            list.add(createProvider(providerId));
        }
        return list;
    }

    public static void register(@NonNull String providerId, @NonNull ProviderFactory factory) {
        providers.put(providerId, factory);
    }
}
