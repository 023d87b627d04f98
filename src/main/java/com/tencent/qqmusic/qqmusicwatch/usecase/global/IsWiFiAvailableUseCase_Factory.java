/*
 * Builds IsWiFiAvailableUseCase objects around a NetworkRepository. create stores the provider,
 * and get() resolves it on each call and passes the repository to newInstance, which calls the
 * constructor.
 */
package com.tencent.qqmusic.qqmusicwatch.usecase.global;

import com.tencent.qqmusicwatch.repo.repository.NetworkRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class IsWiFiAvailableUseCase_Factory implements Factory<IsWiFiAvailableUseCase> {
  public final Provider<NetworkRepository> networkRepositoryProvider;

  public IsWiFiAvailableUseCase_Factory(Provider<NetworkRepository> networkRepositoryProvider) {
    this.networkRepositoryProvider = networkRepositoryProvider;
  }

  @Override
  public IsWiFiAvailableUseCase get() {
    // Nothing is cached, so each call looks up the repository and builds a new
    // IsWiFiAvailableUseCase around it.
    return newInstance(networkRepositoryProvider.get());
  }

  public static IsWiFiAvailableUseCase_Factory create(
      Provider<NetworkRepository> networkRepositoryProvider) {
    return new IsWiFiAvailableUseCase_Factory(networkRepositoryProvider);
  }

  /**
   * Lets a caller that already holds a NetworkRepository build the use case without going through
   * the stored provider.
   */
  public static IsWiFiAvailableUseCase newInstance(NetworkRepository networkRepository) {
    return new IsWiFiAvailableUseCase(networkRepository);
  }
}
