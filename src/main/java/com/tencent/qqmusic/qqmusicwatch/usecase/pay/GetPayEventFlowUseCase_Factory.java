/*
 * Provides GetPayEventFlowUseCase objects for Dagger from a Provider of BasePayRepository; get()
 * resolves the repository and passes it to newInstance, which just invokes the use case
 * constructor, while create() wraps a provider in a new factory.
 */
package com.tencent.qqmusic.qqmusicwatch.usecase.pay;

import com.tencent.qqmusicwatch.repo.base.BasePayRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class GetPayEventFlowUseCase_Factory implements Factory<GetPayEventFlowUseCase> {
  public final Provider<BasePayRepository> basePayRepositoryProvider;

  public GetPayEventFlowUseCase_Factory(Provider<BasePayRepository> basePayRepositoryProvider) {
    this.basePayRepositoryProvider = basePayRepositoryProvider;
  }

  @Override
  public GetPayEventFlowUseCase get() {
    // No instance is cached, so repeated get() calls return distinct use cases built around the
    // provider's current result.
    return newInstance(basePayRepositoryProvider.get());
  }

  public static GetPayEventFlowUseCase_Factory create(
      Provider<BasePayRepository> basePayRepositoryProvider) {
    return new GetPayEventFlowUseCase_Factory(basePayRepositoryProvider);
  }

  public static GetPayEventFlowUseCase newInstance(BasePayRepository basePayRepository) {
    return new GetPayEventFlowUseCase(basePayRepository);
  }
}
