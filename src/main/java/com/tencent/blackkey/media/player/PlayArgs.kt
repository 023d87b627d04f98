package com.tencent.blackkey.media.player

import android.net.Uri

/**
 * What one play needs: the media uri, the name of the source (provider) that streams it, the
 * song's key, id and type value, and extra argument objects looked up by their class.
 */
class PlayArgs(
    @JvmField val uri: Uri,
    @JvmField val source: String,
    @JvmField val songKey: Long,
    @JvmField val songId: Long,
    @JvmField val songTypeValue: Int
) {
    private val extras = HashMap<Class<*>, Any>()

    fun <T : Any> putExtra(clazz: Class<T>, value: T): PlayArgs {
        extras[clazz] = value
        return this
    }

    /** The extra stored under clazz, or null. */
    fun <T : Any> getExtra(clazz: Class<T>): T? = clazz.cast(extras[clazz])

    override fun toString(): String = "PlayArgs(uri=$uri, source=$source, songKey=$songKey, songId=$songId, type=$songTypeValue)"
}
