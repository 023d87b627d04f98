/*
 * Hilt module in the application-wide singleton component that binds the shared repository base
 * types to XTC implementations, so each one is built once and reused. BasePayRepository is
 * assembled from the application context and the XTCNetworkRepository provided in this module.
 * BaseNotificationRepository needs a PlayerRepository, which Hilt takes from RepositoryModule.
 */
package com.tencent.qqmusicwatch.repo

import android.content.Context

import com.tencent.qqmusicwatch.repo.base.BaseCommonInvokeRepository
import com.tencent.qqmusicwatch.repo.base.BaseNotificationRepository
import com.tencent.qqmusicwatch.repo.base.BasePayRepository
import com.tencent.qqmusicwatch.repo.notification.XTCNotificationRepository
import com.tencent.qqmusicwatch.repo.pay.XTCNetworkRepository
import com.tencent.qqmusicwatch.repo.pay.XTCPayRepository
import com.tencent.qqmusicwatch.repo.repository.PlayerRepository

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
class XTCModule {
    @Singleton
    @Provides
    fun provideBaseCommonInvokeRepository(@ApplicationContext context: Context): BaseCommonInvokeRepository {
        return BaseCommonInvokeRepository()
    }

    @Singleton
    @Provides
    fun provideBasePayRepository(
        @ApplicationContext context: Context,
        xtcNetworkRepository: XTCNetworkRepository
    ): BasePayRepository {
        // Hilt supplies xtcNetworkRepository through provideXTCNetworkRepository below, so both
        // repositories share that one singleton and the order of the methods does not matter.
        return XTCPayRepository(context, xtcNetworkRepository)
    }

    @Singleton
    @Provides
    fun provideXTCNetworkRepository(): XTCNetworkRepository {
        return XTCNetworkRepository()
    }

    @Singleton
    @Provides
    fun provideBaseNotificationRepository(
        @ApplicationContext context: Context,
        playerRepository: PlayerRepository,
    ): BaseNotificationRepository {
        // OpenSdkRepository in RepositoryModule depends on this binding, so the notification
        // repository is built before it.
        return XTCNotificationRepository(context, playerRepository)
    }
}
