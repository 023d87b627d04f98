/*
 * Supplies the PlayerRepository binding by calling RepositoryModule.providePlayerRepository. The
 * class is named after a player model, but the type it returns is PlayerRepository, and it needs
 * no other binding.
 */
package com.tencent.qqmusicwatch.repo.model;

import com.tencent.qqmusicwatch.repo.repository.PlayerRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class RepositoryModule_ProvidePlayerModelFactory implements Factory<PlayerRepository> {
  public final RepositoryModule module;

  public RepositoryModule_ProvidePlayerModelFactory(RepositoryModule module) {
    this.module = module;
  }

  @Override
  public PlayerRepository get() {
    return proxyProvidePlayerModel(module);
  }

  public static RepositoryModule_ProvidePlayerModelFactory create(RepositoryModule module) {
    return new RepositoryModule_ProvidePlayerModelFactory(module);
  }

  public static PlayerRepository proxyProvidePlayerModel(RepositoryModule instance) {
    // A null from the module becomes a NullPointerException here, so an injected PlayerRepository
    // is never null.
    return Preconditions.checkNotNullFromProvides(instance.providePlayerRepository());
  }
}
