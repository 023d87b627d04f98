/*
 * Supplies a BaseNotificationRepository built by the module's provideBaseNotificationRepository
 * from the application Context and a PlayerRepository. The component gets the factory via create()
 * and calls get(), which resolves both providers at that moment and passes them on; the static
 * provideXTCNotificationRepository makes the same call with values already resolved.
 */
package com.tencent.qqmusicwatch.repo;

import android.content.Context;

import com.tencent.qqmusicwatch.repo.base.BaseNotificationRepository;
import com.tencent.qqmusicwatch.repo.repository.PlayerRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@DaggerGenerated
public final class XTCModule_ProvideXTCNotificationRepositoryFactory implements Factory<BaseNotificationRepository> {
  public final XTCModule module;

  public final Provider<Context> contextProvider;

  /**
   * Kept as a provider so the PlayerRepository is only looked up when a notification repository is
   * requested.
   */
  public final Provider<PlayerRepository> playerRepositoryProvider;

  public XTCModule_ProvideXTCNotificationRepositoryFactory(XTCModule module,
      Provider<Context> contextProvider, Provider<PlayerRepository> playerRepositoryProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.playerRepositoryProvider = playerRepositoryProvider;
  }

  @Override
  public BaseNotificationRepository get() {
    return provideXTCNotificationRepository(module, contextProvider.get(), playerRepositoryProvider.get());
  }

  public static XTCModule_ProvideXTCNotificationRepositoryFactory create(XTCModule module,
      Provider<Context> contextProvider, Provider<PlayerRepository> playerRepositoryProvider) {
    return new XTCModule_ProvideXTCNotificationRepositoryFactory(module, contextProvider, playerRepositoryProvider);
  }

  public static BaseNotificationRepository provideXTCNotificationRepository(XTCModule instance,
      Context context, PlayerRepository playerRepository) {
    // A null from the module is rejected with a NullPointerException; a non-null result is
    // returned as is, and nothing is cached in this class.
    return Preconditions.checkNotNullFromProvides(instance.provideBaseNotificationRepository(context, playerRepository));
  }
}
