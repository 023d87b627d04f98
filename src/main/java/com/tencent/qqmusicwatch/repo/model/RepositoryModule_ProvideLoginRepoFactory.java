/*
 * Gives Dagger a LoginRepository by calling RepositoryModule.provideLoginRepository on the stored
 * module, with no other bindings needed. The proxy method carries the logic, so get() and direct
 * callers behave the same.
 */
package com.tencent.qqmusicwatch.repo.model;

import com.tencent.qqmusicwatch.repo.repository.LoginRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class RepositoryModule_ProvideLoginRepoFactory implements Factory<LoginRepository> {
  public final RepositoryModule module;

  public RepositoryModule_ProvideLoginRepoFactory(RepositoryModule module) {
    this.module = module;
  }

  @Override
  public LoginRepository get() {
    return proxyProvideLoginRepo(module);
  }

  public static RepositoryModule_ProvideLoginRepoFactory create(RepositoryModule module) {
    return new RepositoryModule_ProvideLoginRepoFactory(module);
  }

  public static LoginRepository proxyProvideLoginRepo(RepositoryModule instance) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so an
    // injected LoginRepository is never null.
    return Preconditions.checkNotNullFromProvides(instance.provideLoginRepository());
  }
}
