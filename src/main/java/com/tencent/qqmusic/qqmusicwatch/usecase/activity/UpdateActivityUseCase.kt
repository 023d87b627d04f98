/*
 * Use case that stores an activity through CurrentActivityProvider.setActivity; together with the
 * get and clean use cases, it wraps the same provider type.
 */
package com.tencent.qqmusic.qqmusicwatch.usecase.activity

import android.app.Activity
import com.tencent.qqmusicwatch.repo.component.CurrentActivityProvider
import javax.inject.Inject

class UpdateActivityUseCase @Inject constructor(val repo: CurrentActivityProvider) {
    /**
     * 更新
     */
    fun updateActivity(activity: Activity) {
        return repo.setActivity(activity)
    }
}
