/*
 * Checks that GetDeviceIDUseCase returns the value set on Global.opiDeviceId, reading it through
 * an OpenSdkRepository whose notification builder just returns null.
 */
package com.tencent.qqmusic.qqmusicwatch.usecase.global

import android.app.Notification
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusicwatch.repo.base.BaseNotificationRepository
import com.tencent.qqmusicwatch.repo.repository.OpenSdkRepository
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GetDeviceIDUseCaseTest {

    @Test
    fun deviceIdIsTheSdkDeviceId() {
        Global.opiDeviceId = "test-device"
        val repo = OpenSdkRepository(object : BaseNotificationRepository() {
            override fun buildNotification(songInfo: SongInfo?): Notification? = null
        })
        assertEquals("test-device", GetDeviceIDUseCase(repo).getDeviceId())
    }
}
