/*
 * Supplies an ApkMsgRepository to Dagger by calling RepositoryModule.provideApkMsgRepository on
 * the module stored at construction. The Singleton scope is only recorded as metadata here, and
 * nothing in this class caches, so each get() asks the module again.
 */
package com.tencent.qqmusicwatch.repo.model;

import com.tencent.qqmusicwatch.repo.repository.ApkMsgRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class RepositoryModule_ProvideApkMsgRepositoryFactory implements Factory<ApkMsgRepository> {
  public final RepositoryModule module;

  public RepositoryModule_ProvideApkMsgRepositoryFactory(RepositoryModule module) {
    this.module = module;
  }

  @Override
  public ApkMsgRepository get() {
    return proxyProvideApkMsgRepository(module);
  }

  public static RepositoryModule_ProvideApkMsgRepositoryFactory create(RepositoryModule module) {
    return new RepositoryModule_ProvideApkMsgRepositoryFactory(module);
  }

  public static ApkMsgRepository proxyProvideApkMsgRepository(RepositoryModule instance) {
    // A null return from the module method fails here with a NullPointerException instead of being
    // injected.
    return Preconditions.checkNotNullFromProvides(instance.provideApkMsgRepository());
  }
}
