/*
 * Holds the url and code of a picture-upload QR code, both nullable.
 */
package com.tencent.qqmusic.openapisdk.model

data class UploadPicQRData(val url: String?, val code: String?)
