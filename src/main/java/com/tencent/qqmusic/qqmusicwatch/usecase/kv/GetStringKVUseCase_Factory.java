/*
 * Creates GetStringKVUseCase objects on demand for Dagger: the KVRepository Provider captured at
 * construction is resolved inside get(), and the result is passed to newInstance, which only
 * invokes the use case constructor.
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
public final class GetStringKVUseCase_Factory implements Factory<GetStringKVUseCase> {
  public final Provider<KVRepository> kvRepositoryProvider;

  public GetStringKVUseCase_Factory(Provider<KVRepository> kvRepositoryProvider) {
    this.kvRepositoryProvider = kvRepositoryProvider;
  }

  @Override
  public GetStringKVUseCase get() {
    return newInstance(kvRepositoryProvider.get());
  }

  public static GetStringKVUseCase_Factory create(Provider<KVRepository> kvRepositoryProvider) {
    return new GetStringKVUseCase_Factory(kvRepositoryProvider);
  }

  /**
   * Static so callers that already hold a KVRepository can build the use case without a factory or
   * a Provider.
   */
  public static GetStringKVUseCase newInstance(KVRepository kvRepository) {
    return new GetStringKVUseCase(kvRepository);
  }
}
