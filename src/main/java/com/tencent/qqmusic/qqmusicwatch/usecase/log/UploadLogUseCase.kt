/*
 * Turns the repository's callback-based log export into a suspend call that waits for the callback
 * and returns its error code paired with uin, dropping the message. Cancelling the coroutine does
 * not cancel the export itself.
 */
package com.tencent.qqmusic.qqmusicwatch.usecase.log

import android.content.Context
import com.tencent.qqmusicwatch.repo.repository.OpenSdkRepository
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class UploadLogUseCase @Inject constructor(
    val openSdkRepo: OpenSdkRepository,
    @ApplicationContext val context: Context,
) {
    suspend operator fun invoke(): Pair<Int?, String> {
        return suspendCancellableCoroutine { continuation ->
            openSdkRepo.exportLogs(context) { errorCode, message, uin ->
                continuation.resume(Pair(errorCode, uin))
            }
        }
    }
}
