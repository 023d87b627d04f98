/*
 * Receiver of configuration updates delivered as a JSONObject, which may be null.
 */
package com.lordaren.fireeye.lib.base.plugin;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public interface IDynamicConfig {
    void onConfigUpdate(@Nullable JSONObject config);
}
