/*
 * Exception for upload failures that can carry a numeric error code and a status next to the usual
 * message and cause forms.
 */
package com.tencent.qqmusic.openapisdk.cosupload.result

class CosUploadException : Exception {

    var errorCode: Int? = null
    var status: Int? = null

    constructor() : super() {
    }

    /**
     * The message joins both numbers with a dash, so the defaults give "0-null"; every other
     * constructor leaves both fields null.
     */
    constructor(errorCode: Int? = 0, status: Int? = null) : super("$errorCode-$status") {
        this.errorCode = errorCode
        this.status = status
    }

    constructor(message: String?) : super(message) {
    }

    constructor(message: String?, cause: Throwable) : super(message, cause) {
    }

    constructor(cause: Throwable) : super(cause) {
    }

    override fun toString(): String = "CosUploadException{" +
            "errorCode=$errorCode, message=$message}"
}
