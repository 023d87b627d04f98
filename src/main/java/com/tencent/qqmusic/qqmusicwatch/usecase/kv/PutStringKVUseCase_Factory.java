/*
 * Builds PutStringKVUseCase objects for Dagger; it stores a Provider of KVRepository, resolves it
 * in get() and passes the repository to newInstance, which does nothing beyond calling the
 * constructor.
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
public final class PutStringKVUseCase_Factory implements Factory<PutStringKVUseCase> {
  public final Provider<KVRepository> kvRepositoryProvider;

  /**
   * The provider is stored as given; a null provider is not checked here and would make get()
   * throw NullPointerException.
   */
  public PutStringKVUseCase_Factory(Provider<KVRepository> kvRepositoryProvider) {
    this.kvRepositoryProvider = kvRepositoryProvider;
  }

  @Override
  public PutStringKVUseCase get() {
    return newInstance(kvRepositoryProvider.get());
  }

  public static PutStringKVUseCase_Factory create(Provider<KVRepository> kvRepositoryProvider) {
    return new PutStringKVUseCase_Factory(kvRepositoryProvider);
  }

  public static PutStringKVUseCase newInstance(KVRepository kvRepository) {
    return new PutStringKVUseCase(kvRepository);
  }
}
