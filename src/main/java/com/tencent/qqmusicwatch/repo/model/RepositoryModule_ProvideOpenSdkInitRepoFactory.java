/*
 * Creates the OpenSdkRepository by passing a BaseNotificationRepository, fetched from a provider,
 * to RepositoryModule.provideOpenSdkRepository. The resulting repository is the input the
 * UserInfoRepository factory asks for, so the chain runs from the notification repository to the
 * OpenSdk repository to user info.
 */
package com.tencent.qqmusicwatch.repo.model;

import com.tencent.qqmusicwatch.repo.base.BaseNotificationRepository;
import com.tencent.qqmusicwatch.repo.repository.OpenSdkRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class RepositoryModule_ProvideOpenSdkInitRepoFactory implements Factory<OpenSdkRepository> {
  public final RepositoryModule module;

  /**
   * Resolved lazily inside get(); the factory itself only keeps the provider.
   */
  public final Provider<BaseNotificationRepository> baseNotificationRepositoryProvider;

  public RepositoryModule_ProvideOpenSdkInitRepoFactory(RepositoryModule module,
      Provider<BaseNotificationRepository> baseNotificationRepositoryProvider) {
    this.module = module;
    this.baseNotificationRepositoryProvider = baseNotificationRepositoryProvider;
  }

  @Override
  public OpenSdkRepository get() {
    return proxyProvideOpenSdkInitRepo(module, baseNotificationRepositoryProvider.get());
  }

  public static RepositoryModule_ProvideOpenSdkInitRepoFactory create(RepositoryModule module,
      Provider<BaseNotificationRepository> baseNotificationRepositoryProvider) {
    return new RepositoryModule_ProvideOpenSdkInitRepoFactory(module, baseNotificationRepositoryProvider);
  }

  public static OpenSdkRepository proxyProvideOpenSdkInitRepo(RepositoryModule instance,
      BaseNotificationRepository baseNotificationRepository) {
    // The module method is provideOpenSdkRepository even though this proxy is named
    // proxyProvideOpenSdkInitRepo. A null result throws a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideOpenSdkRepository(baseNotificationRepository));
  }
}
