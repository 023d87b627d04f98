/*
 * Reads the string for the given key from KVRepository and returns it as is, null included.
 */
package com.tencent.qqmusic.qqmusicwatch.usecase.kv

import com.tencent.qqmusicwatch.repo.repository.KVRepository

import javax.inject.Inject

class GetStringKVUseCase @Inject constructor(
    val kvRepository: KVRepository
) {
    fun getString(key: String): String? {
        return kvRepository.getString(key)
    }
}
