/*
 * Gson fills both nullable page file URLs from JSON keys page_file_url and page_file_url_p;
 * missing keys stay null.
 */
package com.tencent.qqmusic.openapisdk.model.musictherapy

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class TherapyMainRes(
    @SerializedName("page_file_url")
    val pageFile: String? = null,
    @SerializedName("page_file_url_p")
    val pageFilePor: String? = null
)
