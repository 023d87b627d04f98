/*
 * Checks SongInfo playability rules, SongInfo equality, the sa usage bits, OpenApiResponse
 * success, and the fallbacks used when parsing Album and Folder.
 */
package com.tencent.qqmusic.openapisdk.model

import com.google.gson.Gson
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.song.SongInfoSa
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class SongInfoRulesTest {

    @Test
    fun trialOnlySongCanOnlyPlayTry() {
        // The song has a trial size and a trial range of 30 to 60 but no play URL, so only the
        // trial can play.
        val song = SongInfo(songId = 1L, tryFileSize = 1000, tryBegin = 30, tryEnd = 60)
        assertTrue(song.canOnlyPlayTry())
        assertTrue(song.canPlay())
        // Once songPlayUrlStandard is set, the whole song can play and it is no longer trial-only.
        song.songPlayUrlStandard = "http://127.0.0.1/a.m4a"
        assertTrue(song.canPlayWhole())
        assertFalse(song.canOnlyPlayTry())
    }

    @Test
    fun sameSongFromTwoAnswersIsEqual() {
        val first = SongInfo(songId = 4L, songMark = SongInfo.SongMark(true, false, false, 1L, "fetchRecentPlaySong"))
        // Only the Long inside songMark differs (1 vs 3). contains() uses equals, so both equality
        // and the hash must ignore that difference.
        val second = first.copy(songMark = SongInfo.SongMark(true, false, false, 3L, "fetchRecentPlaySong"))
        assertTrue(listOf(first).contains(second))
        assertEquals(first.hashCode(), second.hashCode())
    }

    @Test
    fun songWithoutLinkOrTrialCannotPlay() {
        // A trial size without a trial range is no trial.
        assertFalse(SongInfo(songId = 2L, tryFileSize = 1000, tryBegin = 0, tryEnd = 0).canPlay())
    }

    @Test
    fun saBitsBlockUses() {
        // sa = 3 or (1 shl 30) = 1073741827, which sets the two lowest bits and bit 30.
        val song = SongInfo(songId = 3L, action = TrackAction().apply { sa = 3 or (1 shl 30) })
        assertFalse(SongInfoSa.canCommercialUse(song))
        assertFalse(SongInfoSa.canEntertainmentUse(song))
        assertTrue(SongInfoSa.isAiSong(song))
        // A null song is treated as allowed for commercial use.
        assertTrue(SongInfoSa.canCommercialUse(null))
    }

    @Test
    fun responseSucceedsOnlyWithBothCodesZero() {
        assertTrue(OpenApiResponse.createSuccess("x").isSuccess)
        // A first code of 0 is not enough when the second code is 5.
        assertFalse(OpenApiResponse.create<String>(0, 5, "sub failed").isSuccess())
        assertFalse(OpenApiResponse<String>().isSuccess)
    }

    @Test
    fun albumSingerListFallsBackToFlatFields() {
        assertEquals("A", Album(singers = emptyList(), singerName = "A").singerList.single().name)
        // A singer mid on its own builds no singer.
        assertTrue(Album(singerMid = "m").singerList.isEmpty())
    }

    @Test
    fun folderWithEmptyUinKeepsItsCreator() {
        val folder = Gson().fromJson("""{"dissid":"7","nickname":"A","uin":""}""", Folder::class.java)
        assertEquals("A", folder.creator?.name)
    }
}
