/*
 * Reads a server-reported MD5 for a URL and compares it with a local file's digest, returning both
 * as RxJava Singles that run on the io scheduler. requestMD5 sends a GET whose Range header asks
 * only for bytes 0-1 and returns the "Server-md5" response header. checkMD5 maps that header
 * through FileMd5Matcher.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.utils

import com.tencent.blackkey.backend.frameworks.network.NetworkManager
import com.tencent.qqmusic.module.common.file.FileDigest
import com.tencent.qqmusic.module.common.http.HttpConnectionBuilder
import io.reactivex.Single
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.io.File

object QQMusicService {
    fun requestMD5(url: String): Single<String> {
        return Single.fromCallable {
            val request = HttpConnectionBuilder()
            request.url = url
            request.headers.add("Range", "bytes=0-1")
            val connection = request.buildWithMethod("GET")
            try {
                val httpRet = connection.responseCode
                // A non-success code makes the Single fail with a RuntimeException. The finally
                // block disconnects on both paths.
                if (!NetworkManager.requestSuccess(httpRet)) {
                    throw RuntimeException("bad http code: $httpRet")
                } else {
                    return@fromCallable connection.getHeaderField("Server-md5")
                }
            } finally {
                connection.disconnect()
            }
        }.subscribeOn(Schedulers.io())
    }

    fun checkMD5(file: File, url: String): Single<Boolean> {
        return requestMD5(url).map(FileMd5Matcher(file))
    }

    internal class FileMd5Matcher(private val file: File) : Function<String, Boolean> {
        @Throws(Exception::class)
        override fun apply(s: String): Boolean {
            // Plain string equality is case-sensitive, so a header differing from the local digest
            // only in hex letter case gives false.
            return s == FileDigest.fileMd5(file)
        }
    }
}
