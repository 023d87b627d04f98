package com.tencent.qqmusic.openapisdk.core.player

/** Set on the player for progress updates; the player stores it and calls nothing on it yet. */
interface PlayProgressCallback
