/*
 * Adds a bind state, a phone token and an encrypted data string to LoginQRCode.
 */
package com.tencent.qqmusic.openapisdk.model

class PhoneLoginInfo : LoginQRCode() {
    var bindState = 0
    var phoneToken = ""
    var encryptData = ""
}
