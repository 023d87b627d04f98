package com.tencent.qqmusic.qqmusicwatch.usecase.global

import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusicwatch.repo.repository.OpenSdkRepository

import javax.inject.Inject

class GetDeviceIDUseCase @Inject constructor(
    val openSdkRepo: OpenSdkRepository
) {

    /**
     * The device id the SDK was initialised with.
     */
    fun getDeviceId(): String? = Global.opiDeviceId
}
