package com.tencent.qqmusic.qqmusicwatch.usecase.global

import com.tencent.qqmusicwatch.repo.repository.OpenSdkRepository

import javax.inject.Inject

class GetDeviceIDUseCase @Inject constructor(
    val openSdkRepo: OpenSdkRepository
) {

    /**
     * The value is passed through from the repository unchanged, and null is a possible result.
     */
    fun getDeviceId(): String? = openSdkRepo.sdkVersion
}
