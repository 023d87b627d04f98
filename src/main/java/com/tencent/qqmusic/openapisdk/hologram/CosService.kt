/*
 * Implements ICosService by uploading one local file through CosUploadManager under a fixed
 * business id per file kind. Only the first result's cdn_url is handed back to the caller. Song
 * and cover uploads share uploadFile and differ only in business id, while the lyric upload builds
 * the same success and failure mapping inline. Upload failures pass straight through to onError. A
 * success with no results, or with a null or empty cdn_url, is also reported as an error.
 */
package com.tencent.qqmusic.openapisdk.hologram

import android.text.TextUtils
import com.tencent.qqmusic.openapisdk.cosupload.CosUploadManager
import com.tencent.qqmusic.openapisdk.cosupload.CosUploadParams
import com.tencent.qqmusic.openapisdk.cosupload.listener.ICosUploadListener
import com.tencent.qqmusic.openapisdk.cosupload.protocol.FileUrlInfo
import com.tencent.qqmusic.openapisdk.cosupload.result.CosUploadException
import com.tencent.qqmusic.openapisdk.hologram.service.ICosService

class CosService : ICosService {
    override fun init() {
    }

    override fun uploadSongFile(
        localUrl: String,
        cosUploadListener: ICosService.ICosUploadListener
    ) {
        // Songs use the business id "iotplaylist".
        uploadFile("iotplaylist",localUrl,cosUploadListener)
    }

    override fun uploadCoverFile(
        localUrl: String,
        cosUploadListener: ICosService.ICosUploadListener
    ) {
        // Covers use "iotsdkmksong"; the rest of the flow matches uploadSongFile.
        uploadFile("iotsdkmksong",localUrl,cosUploadListener)
    }

    override fun uploadLyricFile(
        localUrl: String,
        cosUploadListener: ICosService.ICosUploadListener
    ) {
        val listener = object : ICosUploadListener {
            override fun onUploadFailed(error: CosUploadException) {
                cosUploadListener.onError(error)
            }

            override fun onUploadSuccess(results: ArrayList<FileUrlInfo>) {
                var songUrl = ""
                try {
                    // An empty results list throws here, and the exception is swallowed, so
                    // songUrl stays "" and the failure surfaces as the "url is Null" error below;
                    // any results after the first are ignored.
                    results[0].cdn_url?.let {
                        songUrl = it
                    }
                }catch (e: Exception) {
                }
                // TextUtils.isEmpty covers both a null cdn_url, which leaves songUrl at "", and an
                // empty string.
                if (TextUtils.isEmpty(songUrl)) {
                    cosUploadListener.onError(Exception("url is Null"))
                    return
                }
                cosUploadListener.onSuccess(songUrl)
            }
        }
        val listFile = ArrayList<String>()
        listFile.add(localUrl)
        // The same upload call as uploadFile, but with the "musicsdklog" business id and the
        // listener defined above.
        CosUploadManager.upload(CosUploadParams.Builder().withBusID("musicsdklog").withFiles(listFile).withListener(listener).build())
    }

    private fun uploadFile(
        busId : String,
        localUrl: String,
        listener: ICosService.ICosUploadListener
    ) {
        val cosUploadListener = object : ICosUploadListener {
            override fun onUploadFailed(error: CosUploadException) {
                listener.onError(error)
            }

            override fun onUploadSuccess(results: ArrayList<FileUrlInfo>) {
                var songUrl = ""
                try {
                    // Same first-result extraction as in uploadLyricFile: an empty list or a null
                    // cdn_url leaves songUrl empty.
                    results[0].cdn_url?.let {
                        songUrl = it
                    }
                }catch (e: Exception) {
                }
                if (TextUtils.isEmpty(songUrl)) {
                    listener.onError(Exception("url is Null"))
                    return
                }
                listener.onSuccess(songUrl)
            }
        }
        val listFile = ArrayList<String>()
        listFile.add(localUrl)
        // The params carry a single-element file list, so one upload request is made per call.
        CosUploadManager.upload(CosUploadParams.Builder().withBusID(busId).withFiles(listFile).withListener(cosUploadListener).build())
    }
}
