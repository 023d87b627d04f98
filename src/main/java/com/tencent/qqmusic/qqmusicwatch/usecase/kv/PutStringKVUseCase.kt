/*
 * Writes the given value under the given key through KVRepository, with no transformation or
 * validation here.
 */
package com.tencent.qqmusic.qqmusicwatch.usecase.kv

import com.tencent.qqmusicwatch.repo.repository.KVRepository

import javax.inject.Inject

class PutStringKVUseCase @Inject constructor(
    val kvRepository: KVRepository
) {
    fun putString(key: String, value: String) {
        kvRepository.putString(key, value)
    }
}
