/*
 * Supplies the XTCNetworkRepository from the module's no-argument provideXTCNetworkRepository;
 * with no other dependencies, get() simply forwards to the static provideXTCNetWorkRepository.
 */
package com.tencent.qqmusicwatch.repo;

import com.tencent.qqmusicwatch.repo.pay.XTCNetworkRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class XTCModule_ProvideXTCNetWorkRepositoryFactory implements Factory<XTCNetworkRepository> {
  public final XTCModule module;

  public XTCModule_ProvideXTCNetWorkRepositoryFactory(XTCModule module) {
    this.module = module;
  }

  @Override
  public XTCNetworkRepository get() {
    return provideXTCNetWorkRepository(module);
  }

  public static XTCModule_ProvideXTCNetWorkRepositoryFactory create(XTCModule module) {
    return new XTCModule_ProvideXTCNetWorkRepositoryFactory(module);
  }

  /**
   * The result goes through checkNotNullFromProvides, so a null from the module surfaces here as a
   * NullPointerException instead of later in the pay repository factory that takes this value.
   */
  public static XTCNetworkRepository provideXTCNetWorkRepository(XTCModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideXTCNetworkRepository());
  }
}
