package com.tencent.qqmusicwatch.utils

import org.robolectric.RuntimeEnvironment
import android.content.Context
import com.tencent.qqmusic.openapisdk.model.SongInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** An unplayable song tells the user why: a paid song asks for the purchase, any other shows its own message. */
@RunWith(RobolectricTestRunner::class)
class WarnToastUtilTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun paidSongAsksForThePurchase() {
        WarnToastUtil.showWarningToast(context, SongInfo(songId = 1L, shouldPay = 1, unplayableMsg = "版权原因"))
        assertEquals("该付费内容需在手机端QQ音乐购买后播放", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun otherSongShowsItsOwnMessage() {
        WarnToastUtil.showWarningToast(context, SongInfo(songId = 2L, shouldPay = 0, unplayableMsg = "版权原因"))
        assertEquals("版权原因", ShadowToast.getTextOfLatestToast())
    }
}
