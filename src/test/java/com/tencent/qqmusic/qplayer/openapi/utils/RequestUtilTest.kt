/*
 * Pins the rules of two top-level helpers. isPhoneNumber takes eleven digits led by 1 and rejects
 * a leading 2, ten digits, twelve digits or a letter. isCustomSearchCmd matches the custom search
 * and song-info-batch commands inside longer names, but not other custom commands.
 */
package com.tencent.qqmusic.qplayer.openapi.utils

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class RequestUtilTest {
    @Test
    fun phoneNumberIsElevenDigitsStartingWithOne() {
        assertTrue(isPhoneNumber("13800138000"))
        assertFalse(isPhoneNumber("23800138000"))
        assertFalse(isPhoneNumber("1380013800"))
        assertFalse(isPhoneNumber("138001380001"))
        assertFalse(isPhoneNumber("1380013800a"))
    }

    @Test
    fun customSearchCommandsAreRecognisedInsideLongerNames() {
        assertTrue(isCustomSearchCmd("fcg_music_custom_search.fcg"))
        assertTrue(isCustomSearchCmd("fcg_music_custom_get_song_info_batch.fcg"))
        assertFalse(isCustomSearchCmd("fcg_music_custom_get_my_songlist.fcg"))
    }
}
