/*
 * Use case that returns whatever activity CurrentActivityProvider.getActivityOrNull yields, which
 * may be null.
 */
package com.tencent.qqmusic.qqmusicwatch.usecase.activity

import android.app.Activity
import com.tencent.qqmusicwatch.repo.component.CurrentActivityProvider
import javax.inject.Inject

class GetCurrentActivityUseCase @Inject constructor(val repo: CurrentActivityProvider) {
    /**
     * 获取
     */
    fun getCurrentActivity(): Activity? {
        return repo.getActivityOrNull()
    }
}
