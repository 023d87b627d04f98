/*
 * Copies a media list in random order, moving head to the front when given.
 */
package com.tencent.blackkey.media.util

import dordara.paradox.data.entity.PlayMediaInfo

object ShuffleUtil {
    private fun shuffle(mediaInfoList: List<PlayMediaInfo>, head: PlayMediaInfo?): ArrayList<PlayMediaInfo> {
        return ArrayList(mediaInfoList).apply {
            shuffle()

            // Only head's first match is removed; an absent head is still inserted, growing the
            // list by one.
            head?.let {
                this.remove(it)
                this.add(0, it)
            }
        }
    }
}
