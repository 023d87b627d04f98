/*
 * Returns the OpenSdkRepository msgFlow unchanged; as a SharedFlow it is hot, so collecting does
 * not start the emissions.
 */
package com.tencent.qqmusic.qqmusicwatch.usecase.global

import com.tencent.qqmusicwatch.event.MsgEvent
import com.tencent.qqmusicwatch.repo.repository.OpenSdkRepository

import javax.inject.Inject

import kotlinx.coroutines.flow.SharedFlow

class GetMsgEventUseCase @Inject constructor(
    val openSdkRepo: OpenSdkRepository
) {

    fun getMsgEventFlow(): SharedFlow<MsgEvent> = openSdkRepo.msgFlow
}
