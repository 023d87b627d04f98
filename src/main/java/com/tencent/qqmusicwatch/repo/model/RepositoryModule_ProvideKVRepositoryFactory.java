/*
 * Produces the KVRepository by delegating to RepositoryModule.provideKVRepository. This factory
 * has no dependencies of its own, and the KVRepository type it yields is what the
 * NetWorkCacheMsgRepository factory asks for through its provider.
 */
package com.tencent.qqmusicwatch.repo.model;

import com.tencent.qqmusicwatch.repo.repository.KVRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class RepositoryModule_ProvideKVRepositoryFactory implements Factory<KVRepository> {
  public final RepositoryModule module;

  public RepositoryModule_ProvideKVRepositoryFactory(RepositoryModule module) {
    this.module = module;
  }

  @Override
  public KVRepository get() {
    // Each call reaches the module method afresh, and this class keeps no instance between calls.
    return proxyProvideKVRepository(module);
  }

  public static RepositoryModule_ProvideKVRepositoryFactory create(RepositoryModule module) {
    return new RepositoryModule_ProvideKVRepositoryFactory(module);
  }

  public static KVRepository proxyProvideKVRepository(RepositoryModule instance) {
    // Null from the module is rejected with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideKVRepository());
  }
}
