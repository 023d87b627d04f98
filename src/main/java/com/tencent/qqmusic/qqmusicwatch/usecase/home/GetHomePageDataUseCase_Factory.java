/*
 * Supplies GetHomePageDataUseCase objects to Dagger: it holds a Provider for the NetworkRepository
 * dependency, and each get() call resolves that provider and passes the result to the static
 * newInstance constructor wrapper.
 */
package com.tencent.qqmusic.qqmusicwatch.usecase.home;

import com.tencent.qqmusicwatch.repo.repository.NetworkRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class GetHomePageDataUseCase_Factory implements Factory<GetHomePageDataUseCase> {
  public final Provider<NetworkRepository> networkRepositoryProvider;

  public GetHomePageDataUseCase_Factory(Provider<NetworkRepository> networkRepositoryProvider) {
    this.networkRepositoryProvider = networkRepositoryProvider;
  }

  @Override
  public GetHomePageDataUseCase get() {
    // The repository is resolved anew on every call, so each get() returns a fresh use case;
    // whether the repository itself is shared depends on how its provider is bound.
    return newInstance(networkRepositoryProvider.get());
  }

  public static GetHomePageDataUseCase_Factory create(
      Provider<NetworkRepository> networkRepositoryProvider) {
    return new GetHomePageDataUseCase_Factory(networkRepositoryProvider);
  }

  public static GetHomePageDataUseCase newInstance(NetworkRepository networkRepository) {
    return new GetHomePageDataUseCase(networkRepository);
  }
}
