/*
 * Maps integer status codes to named states; value 9 has no constant.
 */
package com.tencent.qqmusic.openapisdk.model

enum class CodeStatus(val value:Int) {
    UNKNOWN(0),
    WAITING(1),
    SCANNED(2),
    UPLOADING_IMAGE(3),
    UPLOAD_IMAGE_SUCCESS(4),
    UPLOAD_IMAGE_FAILED(5),
    AUDITING(6),
    AUDIT_SUCCESS(7),
    AUDIT_FAILED(8),
    USER_CANCELED(10);

    companion object {
        fun fromValue(integer: Int?):CodeStatus{
            // A null input becomes -1, which matches no constant, so null, 9 and any unlisted code
            // all resolve to UNKNOWN.
            return values().find { (integer?:-1) == it.value}?: UNKNOWN
        }
    }
}
