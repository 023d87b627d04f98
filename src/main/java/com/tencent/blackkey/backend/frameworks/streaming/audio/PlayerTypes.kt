package com.tencent.blackkey.backend.frameworks.streaming.audio

/** The players a file can fail in; PlaybackErrorStore keeps errors per path and player. */
object PlayerTypes {
    /** The app's own decoding player. */
    const val QQMusic = 0
}
