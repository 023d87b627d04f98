/*
 * Suspends while NetworkRepository loads the home page shelves, then returns them unchanged; a
 * null list passes through to the caller.
 */
package com.tencent.qqmusic.qqmusicwatch.usecase.home

import com.tencent.qqmusicwatch.repo.repository.NetworkRepository
import com.tencent.qqmusicwatch.response.HomePageShelfData

import javax.inject.Inject

class GetHomePageDataUseCase @Inject constructor(
    val networkRepository: NetworkRepository
) {

    suspend fun getHomePageData(): List<HomePageShelfData>? {
        return networkRepository.getHomePageData()
    }
}
