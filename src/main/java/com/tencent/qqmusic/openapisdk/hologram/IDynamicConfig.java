/*
 * Notified when a JSON configuration changes; the object may be null.
 */
package com.tencent.qqmusic.openapisdk.hologram;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public interface IDynamicConfig {
    void onConfigChanged(@Nullable JSONObject config);
}
