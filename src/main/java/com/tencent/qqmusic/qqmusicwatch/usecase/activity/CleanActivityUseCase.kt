/*
 * Use case that passes an activity to CurrentActivityProvider.clearIfCurrent, leaving it to the
 * provider to decide whether anything is cleared.
 */
package com.tencent.qqmusic.qqmusicwatch.usecase.activity

import android.app.Activity
import com.tencent.qqmusicwatch.repo.component.CurrentActivityProvider
import javax.inject.Inject

class CleanActivityUseCase @Inject constructor(val repo: CurrentActivityProvider) {
    /**
     * 清除
     */
    fun clean(activity: Activity) {
        return repo.clearIfCurrent(activity)
    }

}
