/*
 * Yields a UserInfoRepository built from an OpenSdkRepository. get() fetches the OpenSdkRepository
 * from its provider, and the static proxy passes it to RepositoryModule.provideUserInfoRepository
 * and null-checks the result. Its output feeds both the NetworkRepository and
 * OpenSdkNetworkRepository factories.
 */
package com.tencent.qqmusicwatch.repo.model;

import com.tencent.qqmusicwatch.repo.repository.OpenSdkRepository;
import com.tencent.qqmusicwatch.repo.repository.UserInfoRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class RepositoryModule_ProvideUserInfoFactory implements Factory<UserInfoRepository> {
  public final RepositoryModule module;

  /**
   * Kept as a provider so the OpenSdkRepository, and through it the BaseNotificationRepository, is
   * built only when get() is called.
   */
  public final Provider<OpenSdkRepository> openSdkRepositoryProvider;

  public RepositoryModule_ProvideUserInfoFactory(RepositoryModule module,
      Provider<OpenSdkRepository> openSdkRepositoryProvider) {
    this.module = module;
    this.openSdkRepositoryProvider = openSdkRepositoryProvider;
  }

  @Override
  public UserInfoRepository get() {
    return proxyProvideUserInfo(module, openSdkRepositoryProvider.get());
  }

  public static RepositoryModule_ProvideUserInfoFactory create(RepositoryModule module,
      Provider<OpenSdkRepository> openSdkRepositoryProvider) {
    return new RepositoryModule_ProvideUserInfoFactory(module, openSdkRepositoryProvider);
  }

  public static UserInfoRepository proxyProvideUserInfo(RepositoryModule instance,
      OpenSdkRepository openSdkRepository) {
    // Throws a NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideUserInfoRepository(openSdkRepository));
  }
}
