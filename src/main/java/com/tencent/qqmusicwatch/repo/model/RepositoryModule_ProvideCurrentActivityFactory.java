/*
 * Hands Dagger a CurrentActivityProvider built by RepositoryModule.provideCurrentActivityProvider.
 * create and the constructor only store the module, and get() goes through the static proxy, which
 * other code can also call with a module directly.
 */
package com.tencent.qqmusicwatch.repo.model;

import com.tencent.qqmusicwatch.repo.component.CurrentActivityProvider;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class RepositoryModule_ProvideCurrentActivityFactory implements Factory<CurrentActivityProvider> {
  public final RepositoryModule module;

  public RepositoryModule_ProvideCurrentActivityFactory(RepositoryModule module) {
    this.module = module;
  }

  @Override
  public CurrentActivityProvider get() {
    return proxyProvideCurrentActivity(module);
  }

  public static RepositoryModule_ProvideCurrentActivityFactory create(RepositoryModule module) {
    return new RepositoryModule_ProvideCurrentActivityFactory(module);
  }

  public static CurrentActivityProvider proxyProvideCurrentActivity(RepositoryModule instance) {
    // The module's result is checked before it is returned, so a null provider becomes a
    // NullPointerException at injection time rather than later.
    return Preconditions.checkNotNullFromProvides(instance.provideCurrentActivityProvider());
  }
}
