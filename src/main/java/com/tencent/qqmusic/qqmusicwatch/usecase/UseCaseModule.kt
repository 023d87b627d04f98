/*
 * Hilt module in the singleton component that supplies SongListDataSourceFactory, handing it both
 * network repositories injected from the graph.
 */
package com.tencent.qqmusic.qqmusicwatch.usecase

import com.tencent.qqmusic.qqmusicwatch.usecase.songlist.SongListDataSourceFactory
import com.tencent.qqmusicwatch.repo.repository.NetworkRepository
import com.tencent.qqmusicwatch.repo.repository.OpenSdkNetworkRepository
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
class UseCaseModule {

    /**
     * The method has no scope annotation, so Dagger calls it again for each injection and callers
     * do not share one factory.
     */
    @Provides
    fun provideSongListDataSourceFactory(
        networkRepository: NetworkRepository,
        openSdkNetworkRepository: OpenSdkNetworkRepository,
    ): SongListDataSourceFactory {
        return SongListDataSourceFactory(
            networkRepository,
            openSdkNetworkRepository,
        )
    }
}
