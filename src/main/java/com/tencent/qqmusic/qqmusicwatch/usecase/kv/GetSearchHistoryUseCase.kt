/*
 * Reads the text saved under the key search_history, parses it as a JSON array and returns its
 * elements as strings.
 */
package com.tencent.qqmusic.qqmusicwatch.usecase.kv

import com.google.gson.JsonArray
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusicwatch.repo.repository.KVRepository

import javax.inject.Inject

class GetSearchHistoryUseCase @Inject constructor(
    val kvRepository: KVRepository
) {
    fun getSearchHistory(): List<String> {
        val searchHistoryString = kvRepository.getString("search_history")
        // Null or empty stored text gives an empty list without any parsing.
        if (searchHistoryString.isNullOrEmpty()) return emptyList()
        val array: JsonArray = GsonHelper.fromJson(
            searchHistoryString,
            JsonArray::class.java
        )
        // Each element is read with asString, so ["a","b"] yields listOf("a", "b").
        return array.map { it.asString }
    }
}
