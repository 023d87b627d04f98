/*
 * Registers the player UI service when the manager calls onPrepare. Because isEnabled is false and
 * isReady is true, the manager runs it on the main process only.
 */
package com.tencent.qqmusic.openapisdk.hologram

import android.content.Context
import android.os.Bundle
import org.json.JSONObject

class PlayerUIProvider : IProvider {
    companion object {
        const val TAG = "Hologram#PlayerUIProvider"
    }

    override fun isEnabled() = false

    override fun isReady(): Boolean = true

    override fun onCreate(context: Context, sharedBundle: Bundle?) {
    }

    override fun onPrepare(context: Context, sharedBundle: Bundle?) {
        // Each call adds a new PlayerUIService instance.
        HologramManager.addService(PlayerUIService())
    }

    override fun destroy() {
    }

    override fun onConfigChanged(cfg: JSONObject) {
    }
}
