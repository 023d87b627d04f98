package com.tencent.qqmusicwatch.voice

/** An audio resource that the voice assistant asks the player to play; only its address is kept. */
class MediaSource {
    var url: String? = null
}
