/*
 * Saves the search terms under the key search_history as one JSON array string, the form
 * GetSearchHistoryUseCase parses.
 */
package com.tencent.qqmusic.qqmusicwatch.usecase.kv

import com.google.gson.JsonArray
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusicwatch.repo.repository.KVRepository

import javax.inject.Inject

class PutSearchHistoryUseCase @Inject constructor(
    val kvRepository: KVRepository
) {
    fun putSearchHistory(searchHistories: List<String>) {
        val array = JsonArray().apply {
            // List order is kept, so listOf("a","b") is saved as ["a","b"], and an empty list is
            // saved as [].
            searchHistories.forEach { add(it) }
        }
        val searchHistoryString: String = GsonHelper.toJson(array)
        kvRepository.putString("search_history", searchHistoryString)
    }
}
