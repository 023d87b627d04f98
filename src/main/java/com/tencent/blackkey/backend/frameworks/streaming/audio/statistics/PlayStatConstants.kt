package com.tencent.blackkey.backend.frameworks.streaming.audio.statistics

/**
 * The keys of the playback statistics (PlayerStateChange) and their value sets. Every key is
 * registered for upload.
 */
object PlayStatConstants : StatConstants() {
    @JvmStatic val uri = "uri".register()
    @JvmStatic val host = "host".register()
    @JvmStatic val vkey = "vkey".register()
    @JvmStatic val cdn = "cdn".register()
    @JvmStatic val cdnip = "cdnip".register()
    @JvmStatic val downsize = "downsize".register()
    @JvmStatic val hijackFlag = "hijack".register()
    @JvmStatic val downloadRetryCount = "retry".register()
    @JvmStatic val hasFirstBuffer = "firstbuffer".register()
    private val playbackTime = "playbacktime".register()
    private val fileType = "filetype".register()
    private val err = "err".register()
    private val errCode = "errcode".register()

    @JvmStatic fun getPlaybackTimeKeyValue() = playbackTime
    @JvmStatic fun getFileTypeKey() = fileType
    @JvmStatic fun getErrKey() = err
    @JvmStatic fun getErrCodeKey() = errCode

    enum class PlayType { ONLINE, DOWNLOAD, LOCAL }

    /** Error categories as reported (0 is no error). */
    enum class Errors(val statValue: Int) { NETWORK(1), VKEY(2), BLOCK(3), OTHER(4) }

    /** How much of the file the first buffer held. */
    enum class BufferType(val stateValue: Int) { PARTIAL(0), TOTAL(1) }
}
