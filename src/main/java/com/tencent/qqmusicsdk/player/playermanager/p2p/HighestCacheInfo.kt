/*
 * Holds a quality value and an encrypted flag, which defaults to false and is copied from the
 * constructor argument in init.
 */
package com.tencent.qqmusicsdk.player.playermanager.p2p

class HighestCacheInfo @JvmOverloads constructor(var quality: Int, encrypted: Boolean = false) {

    var encrypted: Boolean = false

    companion object {
        const val ENCRYPT_KEY_NAME = "KEY_EKEY_ENCRYPT"
    }

    init {
        this.encrypted = encrypted
    }
}
