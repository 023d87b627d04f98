/*
 * Sends two configurations to the builder. The first carries an online path with the enable flag
 * off; the second only turns the flag on. Reading the private mOnlineAepPath by reflection then
 * shows whether the path from the first call was kept: a Bundle that lacks the path key must not
 * clear the stored path.
 */
package com.tencent.qqmusicplayerprocess.audio.supersound.filter

import android.os.Bundle
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SuperSoundGlobalEffectBuilderTest {

    @Test
    fun enableFlagAloneKeepsTheOnlinePathSentBefore() {
        val builder = SuperSoundGlobalEffectBuilder()
        builder.setConfiguration(0, Bundle().apply {
            putBoolean(SuperSoundGlobalEffectBuilder.CARPLAY_ONLINE_ENABLED_KEY, false)
            putString(SuperSoundGlobalEffectBuilder.ONLINE_AEP_PATH_KEY, "/data/online.aep")
        })
        builder.setConfiguration(0, Bundle().apply {
            putBoolean(SuperSoundGlobalEffectBuilder.CARPLAY_ONLINE_ENABLED_KEY, true)
        })

        val path = SuperSoundGlobalEffectBuilder::class.java.getDeclaredField("mOnlineAepPath")
            .apply { isAccessible = true }.get(builder)
        assertEquals("/data/online.aep", path)
    }
}
