/*
 * Hilt view model that hands cache cleaning and config lookup to field-injected use cases.
 */
package com.tencent.qqmusicwatch.setting

import androidx.lifecycle.ViewModel
import com.tencent.qqmusic.qqmusicwatch.usecase.global.CleanCacheUseCase
import com.tencent.qqmusic.qqmusicwatch.usecase.global.GetConfigUseCase
import com.tencent.qqmusicwatch.config.WatchConfig
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.first

@HiltViewModel
class SettingViewmodel @Inject constructor() : ViewModel() {
    @Inject
    lateinit var getConfigUseCase: GetConfigUseCase

    @Inject
    lateinit var cleanCacheUseCase: CleanCacheUseCase

    fun clearCache(block: (Boolean) -> Unit) {
        // The callback is passed straight through, so CleanCacheUseCase decides when it runs.
        cleanCacheUseCase.cleanCache(block)
    }

    suspend fun getConfig(): WatchConfig? {
        // first() suspends until the flow emits, then stops collecting; an empty flow throws
        // NoSuchElementException.
        return getConfigUseCase.getConfigFlow().first()
    }
}
