/*
 * String checks: whether a command contains any of three custom search markers, and whether text
 * is eleven digits starting with 1.
 */
package com.tencent.qqmusic.qplayer.openapi.utils

import java.util.regex.Pattern

fun isCustomSearchCmd(cmd: String): Boolean {
    return cmd.contains("fcg_music_custom_get_song_info_batch") ||
            cmd.contains("fcg_music_custom_get_new_track") ||
            cmd.contains("fcg_music_custom_search")
}

fun isPhoneNumber(phone: String?): Boolean {
    return phone != null && Pattern.compile("^1\\d{10}\$").matcher(phone).matches()
}
