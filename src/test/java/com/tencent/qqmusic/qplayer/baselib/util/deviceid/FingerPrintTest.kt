package com.tencent.qqmusic.qplayer.baselib.util.deviceid

import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FingerPrintTest {

    @get:Rule
    val dir = TemporaryFolder()

    /** With no saved preference, the id backed up in the external file comes back as it was written. */
    @Test
    fun externalBackupIsReadBack() {
        val id = "0123456789abcdef0123456789abcdef"
        FingerPrint.externalDir = dir.root.path
        FingerPrint.writeExternalDeviceId(id)
        assertEquals(id, FingerPrint.getDeviceId(RuntimeEnvironment.getApplication(), dir.root.path))
    }
}
