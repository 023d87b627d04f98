/*
 * Deleting an empty list of downloaded songs still calls the callback, with true.
 */
package com.tencent.qqmusic.qplayer.core.download

import org.junit.Assert.assertEquals
import org.junit.Test

class DownloadImplTest {

    @Test
    fun deletingAnEmptyListReportsCompletion() {
        var result: Boolean? = null
        DownloadImpl().deleteDownloadSongList(emptyList()) { result = it }
        assertEquals(true, result)
    }
}
