/*
 * Supplies the component providers.
 */
package com.tencent.qqmusic.openapisdk.hologram;

import java.util.HashSet;

/**
 * Each call builds a new HashSet holding four new provider instances, so callers do not share the
 * set; its iteration order is not defined.
 */
public final class Hologram implements IHologram {

    @Override
    public HashSet<IProvider> getProviders() {
        HashSet<IProvider> providers = new HashSet<>();
        providers.add(new FireEyeProvider());
        providers.add(new PlayerUIProvider());
        providers.add(new CosProvider());
        providers.add(new WXLoginProvider());
        return providers;
    }

}
