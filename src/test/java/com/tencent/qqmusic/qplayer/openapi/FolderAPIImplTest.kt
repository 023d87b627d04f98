/*
 * Calls FolderAPIImpl song edits that name no song ids or mids and checks that the callback gets a
 * failed response with the fixed error message. answer hands a capturing callback to the call. It
 * then idles the main looper so that a callback posted there runs before the result is read.
 */
package com.tencent.qqmusic.qplayer.openapi

import android.os.Looper
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Song edits of a folder are refused before any request when no song is named. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FolderAPIImplTest {

    /**
     * Returns null if the callback was never called; the tests apply !! to the result, so that
     * case fails them.
     */
    private fun answer(call: ((OpenApiResponse<Boolean>) -> Unit) -> Unit): OpenApiResponse<Boolean>? {
        var result: OpenApiResponse<Boolean>? = null
        call { result = it }
        shadowOf(Looper.getMainLooper()).idle()
        return result
    }

    @Test
    fun addWithoutIdsOrMidsIsRefused() {
        val resp = answer { FolderAPIImpl().addSongToFolderDetailed("42", null, null, null, it) }!!
        assertFalse(resp.isSuccess())
        assertEquals("SongId或者mid必传其一", resp.errorMsg)
    }

    @Test
    fun likeListEditWithEmptyListsIsRefused() {
        val resp = answer { FolderAPIImpl().operSongOfMyLikeSongList(true, emptyList(), emptyList(), emptyList(), it) }!!
        assertFalse(resp.isSuccess())
        assertEquals("SongId或者mid必传其一", resp.errorMsg)
    }
}
