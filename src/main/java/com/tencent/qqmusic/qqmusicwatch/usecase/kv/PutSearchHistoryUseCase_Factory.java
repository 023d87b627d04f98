/*
 * Supplies PutSearchHistoryUseCase objects to Dagger from a single KVRepository Provider: create()
 * wraps the provider, and each get() resolves it and delegates to newInstance, which calls the use
 * case constructor.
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
public final class PutSearchHistoryUseCase_Factory implements Factory<PutSearchHistoryUseCase> {
  /**
   * Kept unresolved so the repository is looked up at each get() call rather than when the factory
   * is built.
   */
  public final Provider<KVRepository> kvRepositoryProvider;

  public PutSearchHistoryUseCase_Factory(Provider<KVRepository> kvRepositoryProvider) {
    this.kvRepositoryProvider = kvRepositoryProvider;
  }

  @Override
  public PutSearchHistoryUseCase get() {
    return newInstance(kvRepositoryProvider.get());
  }

  public static PutSearchHistoryUseCase_Factory create(
      Provider<KVRepository> kvRepositoryProvider) {
    return new PutSearchHistoryUseCase_Factory(kvRepositoryProvider);
  }

  public static PutSearchHistoryUseCase newInstance(KVRepository kvRepository) {
    return new PutSearchHistoryUseCase(kvRepository);
  }
}
