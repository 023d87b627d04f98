/*
 * Builds a NetWorkCacheMsgRepository from the module after first obtaining a KVRepository through
 * the injected provider. Control runs from get() to kvRepositoryProvider.get(), then to the static
 * proxy, then to RepositoryModule.provideNetWorkCacheMsgRepository. The result is null-checked
 * before it is returned.
 */
package com.tencent.qqmusicwatch.repo.model;

import com.tencent.qqmusicwatch.repo.repository.KVRepository;
import com.tencent.qqmusicwatch.repo.repository.NetWorkCacheMsgRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class RepositoryModule_ProvideNetWorkCacheMsgRepositoryFactory implements Factory<NetWorkCacheMsgRepository> {
  public final RepositoryModule module;

  /**
   * Held as a provider rather than an instance, so the KVRepository is resolved only when get()
   * runs, not when the factory is built.
   */
  public final Provider<KVRepository> kvRepositoryProvider;

  public RepositoryModule_ProvideNetWorkCacheMsgRepositoryFactory(RepositoryModule module,
      Provider<KVRepository> kvRepositoryProvider) {
    this.module = module;
    this.kvRepositoryProvider = kvRepositoryProvider;
  }

  @Override
  public NetWorkCacheMsgRepository get() {
    // The dependency is fetched on every call; whether it is the same KVRepository each time
    // depends on that provider, not on this class.
    return proxyProvideNetWorkCacheMsgRepository(module, kvRepositoryProvider.get());
  }

  public static RepositoryModule_ProvideNetWorkCacheMsgRepositoryFactory create(
      RepositoryModule module, Provider<KVRepository> kvRepositoryProvider) {
    return new RepositoryModule_ProvideNetWorkCacheMsgRepositoryFactory(module, kvRepositoryProvider);
  }

  public static NetWorkCacheMsgRepository proxyProvideNetWorkCacheMsgRepository(
      RepositoryModule instance, KVRepository kvRepository) {
    return Preconditions.checkNotNullFromProvides(instance.provideNetWorkCacheMsgRepository(kvRepository));
  }
}
