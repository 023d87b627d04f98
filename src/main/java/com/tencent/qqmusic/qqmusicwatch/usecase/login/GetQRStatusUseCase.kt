/*
 * Polls a QR login by key; when the result's first value is 0 it also logs in with the QRCode auth
 * type, passing the second value along.
 */
package com.tencent.qqmusic.qqmusicwatch.usecase.login

import com.tencent.qqmusic.openapisdk.core.login.AuthType
import com.tencent.qqmusicwatch.repo.repository.LoginRepository
import javax.inject.Inject

class GetQRStatusUseCase @Inject constructor(
    val loginRepo: LoginRepository
) {
    suspend operator fun invoke(qrKey: String): Pair<Int?, String?>? {
        // A null poll result ends here with null, and no login is attempted.
        val qrCodeLogin = loginRepo.pollQrCodeLoginResult(qrKey) ?: return null
        if (qrCodeLogin.first == 0) {
            loginRepo.loginWithAuthType(AuthType.QRCode, qrCodeLogin.second)
        }
        return qrCodeLogin
    }
}
