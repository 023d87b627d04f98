/*
 * Turns a playback throwable into two statistics numbers: a category value from
 * PlayStatConstants.Errors and a code packed by ErrorCodePacker. The classification runs during
 * construction, so error and errorCode are fixed once the object exists and can only be read from
 * outside. The throwable first goes through ThrowableUtils.format, and the branch is chosen by the
 * type of that result rather than of the raw throwable.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.statistics

import com.tencent.blackkey.backend.frameworks.streaming.audio.upstream.DownloadServiceLoader
import com.tencent.blackkey.backend.frameworks.streaming.audio.url.CantGetUrlException
import com.tencent.blackkey.common.utils.ThrowableUtils
import com.tencent.blackkey.media.player.exceptions.HttpReadException
import com.tencent.blackkey.media.player.exceptions.NoSpaceException
import com.tencent.blackkey.media.player.exceptions.StreamSourceException
import com.tencent.qqmusic.mediaplayer.upstream.SinkWriteException

class ErrorReport(val throwable: Throwable) {

    var error: Int = 0
        private set

    var errorCode: Long = 0
        private set

    init {
        throwable?.let {
            classifyThrowable(it)
        }
    }

    private fun classifyThrowable(e: Throwable) {
        // Branches are tested from top to bottom, so a throwable that matches several listed types
        // takes the first one. The four network-category cases differ only in their sub-category:
        // 3, 4, 2 or 6.
        val formattedException = ThrowableUtils.format(e)
        // packErrorCode(subCategory, detailedCode)
        val (error, code) = when (formattedException) {
            is SinkWriteException -> {
                ErrorCodePacker.StatInfo(
                        PlayStatConstants.Errors.NETWORK.statValue,
                        ErrorCodePacker.packErrorCode(3, 0)
                )
            }
            is HttpReadException -> {
                // Only the HTTP read, download and URL cases take their detail from the exception;
                // the other cases pack 0.
                ErrorCodePacker.StatInfo(
                        PlayStatConstants.Errors.NETWORK.statValue,
                        ErrorCodePacker.packErrorCode(4, formattedException.resultState)
                )
            }
            is NoSpaceException -> {
                ErrorCodePacker.StatInfo(
                        PlayStatConstants.Errors.NETWORK.statValue,
                        ErrorCodePacker.packErrorCode(2, 0)
                )
            }
            is DownloadServiceLoader.DownloadException -> {
                ErrorCodePacker.StatInfo(
                        PlayStatConstants.Errors.NETWORK.statValue,
                        ErrorCodePacker.packErrorCode(6, formattedException.resultState)
                )
            }
            is CantGetUrlException -> {
                ErrorCodePacker.StatInfo(
                        PlayStatConstants.Errors.VKEY.statValue,
                        ErrorCodePacker.packErrorCode(0, formattedException.code)
                )
            }

            is StreamSourceException -> {
                ErrorCodePacker.StatInfo(
                        PlayStatConstants.Errors.BLOCK.statValue,
                        ErrorCodePacker.packErrorCode(5, 0)
                )
            }
            else -> {
                // Any type not matched above ends up here with sub-category 0 and detail 0. The
                // URL case also uses sub-category 0, so only the category tells the two apart.
                ErrorCodePacker.StatInfo(
                        PlayStatConstants.Errors.OTHER.statValue,
                        ErrorCodePacker.packErrorCode(0, 0)
                )
            }
        }

        this.error = error
        this.errorCode = code
    }

}
