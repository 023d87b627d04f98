package com.tencent.blackkey.backend.frameworks.qznetwork.module.base;

import com.tencent.blackkey.backend.frameworks.qznetwork.module.base.api.Config;

/** The download network's default settings, used until the module config supplies its own. */
public class DefaultConfig implements Config {
}
