/*
 * Builds StartPayUseCase objects for Dagger: the BasePayRepository Provider given to the
 * constructor or to create() is resolved in get(), and the repository is passed to newInstance,
 * which calls the use case constructor.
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
public final class StartPayUseCase_Factory implements Factory<StartPayUseCase> {
  /**
   * Held as a Provider rather than a repository so that the lookup is deferred until get() runs.
   */
  public final Provider<BasePayRepository> basePayRepositoryProvider;

  public StartPayUseCase_Factory(Provider<BasePayRepository> basePayRepositoryProvider) {
    this.basePayRepositoryProvider = basePayRepositoryProvider;
  }

  @Override
  public StartPayUseCase get() {
    return newInstance(basePayRepositoryProvider.get());
  }

  public static StartPayUseCase_Factory create(
      Provider<BasePayRepository> basePayRepositoryProvider) {
    return new StartPayUseCase_Factory(basePayRepositoryProvider);
  }

  public static StartPayUseCase newInstance(BasePayRepository basePayRepository) {
    return new StartPayUseCase(basePayRepository);
  }
}
