/*
 * Hologram provider whose only real action is registering a CosService with HologramManager during
 * onPrepare. Its other callbacks do nothing, isEnabled always reports false and isReady always
 * reports true.
 */
package com.tencent.qqmusic.openapisdk.hologram

import android.content.Context
import android.os.Bundle
import org.json.JSONObject

class CosProvider : IProvider{
    companion object {
        const val TAG = "Hologram#CosProvider"
    }
    override fun onCreate(context: Context, bundle: Bundle?) {
    }

    override fun isEnabled(): Boolean {
        return false
    }

    override fun onPrepare(context: Context, bundle: Bundle?) {
        // Each call creates and registers a new CosService instance.
        HologramManager.addService(CosService())
    }

    override fun onConfigChanged(cfg: JSONObject) {
    }

    override fun isReady(): Boolean {
        return true
    }

    override fun destroy() {
    }
}
