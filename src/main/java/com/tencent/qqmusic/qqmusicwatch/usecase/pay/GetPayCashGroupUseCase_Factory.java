/*
 * Supplies GetPayCashGroupUseCase objects to Dagger. It keeps a Provider of NetworkRepository,
 * resolves it on each get() call and hands the repository to newInstance, which calls the
 * constructor; create() builds the factory from the provider.
 */
package com.tencent.qqmusic.qqmusicwatch.usecase.pay;

import com.tencent.qqmusicwatch.repo.repository.NetworkRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class GetPayCashGroupUseCase_Factory implements Factory<GetPayCashGroupUseCase> {
  public final Provider<NetworkRepository> networkRepositoryProvider;

  public GetPayCashGroupUseCase_Factory(Provider<NetworkRepository> networkRepositoryProvider) {
    this.networkRepositoryProvider = networkRepositoryProvider;
  }

  @Override
  public GetPayCashGroupUseCase get() {
    return newInstance(networkRepositoryProvider.get());
  }

  public static GetPayCashGroupUseCase_Factory create(
      Provider<NetworkRepository> networkRepositoryProvider) {
    return new GetPayCashGroupUseCase_Factory(networkRepositoryProvider);
  }

  /**
   * Static so the use case can be built from an already resolved NetworkRepository without going
   * through a Provider.
   */
  public static GetPayCashGroupUseCase newInstance(NetworkRepository networkRepository) {
    return new GetPayCashGroupUseCase(networkRepository);
  }
}
