/*
 * Supplies IsNetworkAvailableUseCase objects backed by a NetworkRepository. create holds the
 * provider, and each get() resolves the repository and passes it to newInstance, which runs the
 * use case constructor.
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
public final class IsNetworkAvailableUseCase_Factory implements Factory<IsNetworkAvailableUseCase> {
  public final Provider<NetworkRepository> networkRepositoryProvider;

  public IsNetworkAvailableUseCase_Factory(
      Provider<NetworkRepository> networkRepositoryProvider) {
    this.networkRepositoryProvider = networkRepositoryProvider;
  }

  @Override
  public IsNetworkAvailableUseCase get() {
    // The repository is resolved again on every call, so every get() returns a new
    // IsNetworkAvailableUseCase; whether the repository itself is shared depends on its provider.
    return newInstance(networkRepositoryProvider.get());
  }

  public static IsNetworkAvailableUseCase_Factory create(
      Provider<NetworkRepository> networkRepositoryProvider) {
    return new IsNetworkAvailableUseCase_Factory(networkRepositoryProvider);
  }

  /**
   * Constructs the use case directly from a NetworkRepository that has already been resolved,
   * bypassing the stored provider.
   */
  public static IsNetworkAvailableUseCase newInstance(NetworkRepository networkRepository) {
    return new IsNetworkAvailableUseCase(networkRepository);
  }
}
