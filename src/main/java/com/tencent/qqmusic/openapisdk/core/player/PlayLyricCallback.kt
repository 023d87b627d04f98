package com.tencent.qqmusic.openapisdk.core.player

/** Set on the player for lyric updates; the player stores it and calls nothing on it yet. */
interface PlayLyricCallback
