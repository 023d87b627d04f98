package com.tencent.qqmusic.openapisdk.hologram;

import java.util.HashSet;

/**
 * The set of providers that the build includes; HologramManager loads the implementation by name.
 */
public interface IHologram {
    HashSet<IProvider> getProviders();
}
