package com.tencent.blackkey.backend.frameworks.streaming.audio.url

/** The play URL of a song could not be fetched; code tells why. */
class CantGetUrlException(val code: Int, message: String) : Exception(message)
