/*
 * Stateless helpers used by the upload code: formatting COS SDK exceptions for logs, summing the
 * size of a file or directory tree, and guessing an extension from a file name's MIME type. It
 * also exposes the SimpleMMKV store as SharedPreferences.
 */
package com.tencent.qqmusic.openapisdk.cosupload.utils

import android.content.SharedPreferences
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.qqmusiccommon.SimpleMMKV
import java.io.File
import java.net.URLConnection
import java.util.LinkedList

object CosUtils {

    val prefs: SharedPreferences = SimpleMMKV.mmkv

    /**
     * Adds the error code, HTTP status and service name for the two COS exception types. Anything
     * else falls back to toString(), which returns "null" for a null argument.
     */
    fun describe(throwable: Any?): String {
        return when (throwable) {
            is CosXmlClientException -> {
                "CosXmlClientException{" +
                        "errorCode=" + throwable.errorCode +
                        " message=" + throwable.message +
                        " cause=" + throwable.cause +
                        "}"
            }
            is CosXmlServiceException -> {
                "CosXmlServiceException{" +
                        "errorCode=" + throwable.errorCode +
                        " statusCode=" + throwable.statusCode +
                        " serviceName=" + throwable.serviceName +
                        " message=" + throwable.message +
                        " cause=" + throwable.cause +
                        "}"
            }
            else -> {
                throwable.toString()
            }
        }
    }

    fun calculateSize(file: File?): Long {
        var size = 0L
        // A null file is not stopped here, because null == false is false; it then skips the next
        // branch too and reaches the loop with an empty queue, so the result is 0.
        if (file?.exists() == false) {
            return size
        }
        if (file?.isDirectory == false) {
            size = file.length()
        } else {
            val list = LinkedList<File>()
            file?.let {
                list.add(it)
            }
            while (!list.isEmpty()) {
                // removeAt(0) makes this a breadth-first walk: subdirectories are queued behind
                // their siblings and their children are summed later.
                val current = list.removeAt(0)
                if (current.exists()) {
                    val files = current.listFiles()
                    if (!files.isNullOrEmpty()) {
                        for (child in files) {
                            // Every child entry's length() is added, including the entries for
                            // subdirectories, before those subdirectories are themselves walked.
                            size += child.length()
                            if (child.isDirectory) {
                                list.add(child)
                            }
                        }
                    }
                }
            }
        }
        return size
    }

    fun guessFileExtension(filePath: String): String {
        // An unknown extension gives a null MIME type and therefore "".
        val mimeType = URLConnection.guessContentTypeFromName(filePath) ?: return ""
        val types = mimeType.split("/")
        // The subtype is returned as is; for example, "photo.png" mapped to "image/png" yields
        // "png".
        if (types.size > 1 && types[1].isNotEmpty()) {
            return types[1]
        } else if (types[0].startsWith("image") && !filePath.endsWith(".gif")) {
            return "png"
        }
        return ""
    }
}
