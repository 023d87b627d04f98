/*
 * Mutable QR code and auth code pair; the no-arg constructor gives empty strings.
 */
package com.tencent.qqmusic.openapisdk.model

open class LoginQRCode(
    var qrCode: String,
    var authCode: String
) {
    constructor() : this("", "")
}
