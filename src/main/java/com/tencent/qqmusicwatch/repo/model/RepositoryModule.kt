/*
 * Hilt module in the singleton component that builds the app's core repositories once and wires
 * them to each other through constructor arguments. Hilt creates each dependency before the
 * repository that needs it. One chain runs across both modules: NetworkRepository needs
 * UserInfoRepository, which needs OpenSdkRepository, which needs the BaseNotificationRepository
 * from XTCModule, which in turn needs PlayerRepository from here. Because every binding is a
 * singleton, ApkMsgRepository, UserInfoRepository and the other shared repositories are the same
 * instances wherever they are injected.
 */
package com.tencent.qqmusicwatch.repo.model

import com.tencent.qqmusicwatch.repo.base.BaseNotificationRepository
import com.tencent.qqmusicwatch.repo.component.CurrentActivityProvider
import com.tencent.qqmusicwatch.repo.repository.ApkMsgRepository
import com.tencent.qqmusicwatch.repo.repository.KVRepository
import com.tencent.qqmusicwatch.repo.repository.LoginRepository
import com.tencent.qqmusicwatch.repo.repository.NetWorkCacheMsgRepository
import com.tencent.qqmusicwatch.repo.repository.NetworkRepository
import com.tencent.qqmusicwatch.repo.repository.OpenSdkNetworkRepository
import com.tencent.qqmusicwatch.repo.repository.OpenSdkRepository
import com.tencent.qqmusicwatch.repo.repository.PlayerRepository
import com.tencent.qqmusicwatch.repo.repository.UserInfoRepository

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
class RepositoryModule {

    @Provides
    @Singleton
    fun provideApkMsgRepository(): ApkMsgRepository {
        return ApkMsgRepository()
    }

    @Provides
    @Singleton
    fun provideCurrentActivityProvider(): CurrentActivityProvider {
        return CurrentActivityProvider()
    }

    @Provides
    @Singleton
    fun provideKVRepository(): KVRepository {
        return KVRepository()
    }

    @Provides
    @Singleton
    fun provideLoginRepository(): LoginRepository {
        return LoginRepository()
    }

    @Provides
    @Singleton
    fun provideNetWorkCacheMsgRepository(
        kvRepository: KVRepository,
    ): NetWorkCacheMsgRepository {
        // Receives the single KVRepository from provideKVRepository, so the cache shares its store
        // with every other KVRepository user.
        return NetWorkCacheMsgRepository(kvRepository)
    }

    @Provides
    @Singleton
    fun provideNetworkRepository(
        userInfoRepository: UserInfoRepository,
        apkMsgRepository: ApkMsgRepository,
        netWorkCacheMsgRepository: NetWorkCacheMsgRepository
    ): NetworkRepository {
        // NetworkRepository and OpenSdkNetworkRepository get the same UserInfoRepository and
        // ApkMsgRepository instances, so state in one is visible to the other.
        return NetworkRepository(userInfoRepository, apkMsgRepository, netWorkCacheMsgRepository)
    }

    @Provides
    @Singleton
    fun provideOpenSdkRepository(
        notificationRepository: BaseNotificationRepository
    ): OpenSdkRepository {
        // The BaseNotificationRepository is bound in XTCModule, so this binding only resolves when
        // both modules are installed.
        return OpenSdkRepository(notificationRepository)
    }

    @Provides
    @Singleton
    fun provideOpenSdkNetworkRepository(
        userInfoRepository: UserInfoRepository,
        apkMsgRepository: ApkMsgRepository
    ): OpenSdkNetworkRepository {
        return OpenSdkNetworkRepository(userInfoRepository, apkMsgRepository)
    }

    @Provides
    @Singleton
    fun providePlayerRepository(): PlayerRepository {
        return PlayerRepository()
    }

    @Provides
    @Singleton
    fun provideUserInfoRepository(
        openSdkRepository: OpenSdkRepository
    ): UserInfoRepository {
        // Building this pulls in OpenSdkRepository and, through it, the notification and player
        // repositories. A provider here that asked for UserInfoRepository further back in that
        // chain would form a cycle that Hilt refuses to build.
        return UserInfoRepository(openSdkRepository)
    }
}
