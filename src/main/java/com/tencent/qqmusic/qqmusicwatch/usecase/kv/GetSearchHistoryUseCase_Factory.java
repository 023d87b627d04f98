/*
 * Supplies GetSearchHistoryUseCase objects to Dagger by holding a Provider of KVRepository; get()
 * resolves the repository and builds the use case through newInstance, while create() wraps a
 * provider in a new factory.
 */
package com.tencent.qqmusic.qqmusicwatch.usecase.kv;

import com.tencent.qqmusicwatch.repo.repository.KVRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class GetSearchHistoryUseCase_Factory implements Factory<GetSearchHistoryUseCase> {
  public final Provider<KVRepository> kvRepositoryProvider;

  public GetSearchHistoryUseCase_Factory(Provider<KVRepository> kvRepositoryProvider) {
    this.kvRepositoryProvider = kvRepositoryProvider;
  }

  @Override
  public GetSearchHistoryUseCase get() {
    // No caching happens here: every get() call constructs a separate use case around whatever the
    // provider returns at that moment.
    return newInstance(kvRepositoryProvider.get());
  }

  public static GetSearchHistoryUseCase_Factory create(
      Provider<KVRepository> kvRepositoryProvider) {
    return new GetSearchHistoryUseCase_Factory(kvRepositoryProvider);
  }

  public static GetSearchHistoryUseCase newInstance(KVRepository kvRepository) {
    return new GetSearchHistoryUseCase(kvRepository);
  }
}
