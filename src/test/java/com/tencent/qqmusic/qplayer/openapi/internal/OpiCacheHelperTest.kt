/*
 * Checks that OpiCacheHelper.addToCache keeps a response whose ret and subRet are both 0, and
 * drops one whose ret is 0 but whose subRet is nonzero. getFromCache then returns the first
 * response and null for the second.
 */
package com.tencent.qqmusic.qplayer.openapi.internal

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Only successful answers are cached: an error answer must reach the next call's request again. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class OpiCacheHelperTest {

    @Test
    fun anAnswerWithAnErrorInSubRetAloneIsNotCached() {
        val ok = """{"ret":0,"subRet":0,"data":[1]}"""
        OpiCacheHelper.addToCache("ranks", ok)
        OpiCacheHelper.addToCache("radios", """{"ret":0,"subRet":1000,"errorMsg":"busy"}""")
        assertEquals(ok, OpiCacheHelper.getFromCache("ranks"))
        assertNull(OpiCacheHelper.getFromCache("radios"))
    }
}
