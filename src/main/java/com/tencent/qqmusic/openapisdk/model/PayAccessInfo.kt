/*
 * Decodes an integer pay-permission bit field into separate boolean flags. new() tests each mask
 * against the input and sets the matching property on a fresh instance. Callers can then read
 * access by name instead of masking the value themselves.
 */
package com.tencent.qqmusic.openapisdk.model

class PayAccessInfo {
    /**
     * All flags start false, so an instance built directly, without new(), reports no access at
     * all.
     */
    var general: Boolean = false
    var vip: Boolean = false
    var vipLongAudio: Boolean = false
    var payTrack: Boolean = false
    var payAlbum: Boolean = false
    var hugeVip: Boolean = false
    var iotVip: Boolean = false

    companion object {
        const val PAY_MODEL_GENERAL_MASK = 1
        const val PAY_MODEL_VIP_MASK = 2
        const val PAY_MODEL_VIP_LONG_AUDIO_MASK = 4
        const val PAY_MODEL_PAY_M8_MASK = 8
        const val PAY_MODEL_PAY_M12_MASK = 16
        const val PAY_MODEL_PAY_TRACK_MASK = 32
        const val PAY_MODEL_PAY_ALBUM_MASK = 64
        const val PAY_MODEL_HUGE_VIP_MASK = 128
        const val PAY_MODEL_IOT_VIP_MASK = 256

        /**
         * Example: payResult 130 (128 + 2) sets vip and hugeVip true and leaves the other flags
         * false; 0 leaves every flag false.
         */
        fun new(payResult: Int) =
            with(PayAccessInfo()) {
                general = (payResult and PAY_MODEL_GENERAL_MASK) != 0
                vip = (payResult and PAY_MODEL_VIP_MASK) != 0
                vipLongAudio = (payResult and PAY_MODEL_VIP_LONG_AUDIO_MASK) != 0
                payTrack = (payResult and PAY_MODEL_PAY_TRACK_MASK) != 0
                payAlbum = (payResult and PAY_MODEL_PAY_ALBUM_MASK) != 0
                hugeVip = (payResult and PAY_MODEL_HUGE_VIP_MASK) != 0
                iotVip = (payResult and PAY_MODEL_IOT_VIP_MASK) != 0
                // with returns its block's last expression, so this line makes new() return the
                // configured instance.
                this
            }
    }

}
