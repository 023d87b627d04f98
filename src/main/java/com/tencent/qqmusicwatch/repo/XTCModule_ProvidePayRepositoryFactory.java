/*
 * Supplies a BasePayRepository by handing the application Context and an XTCNetworkRepository to
 * the module's provideBasePayRepository. Both dependencies are held as providers and only resolved
 * inside get(), so building the factory through create() creates neither of them; the static
 * providePayRepository makes the same call for callers that already hold the values.
 */
package com.tencent.qqmusicwatch.repo;

import android.content.Context;

import com.tencent.qqmusicwatch.repo.base.BasePayRepository;
import com.tencent.qqmusicwatch.repo.pay.XTCNetworkRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@DaggerGenerated
public final class XTCModule_ProvidePayRepositoryFactory implements Factory<BasePayRepository> {
  public final XTCModule module;

  public final Provider<Context> contextProvider;

  public final Provider<XTCNetworkRepository> networkRepositoryProvider;

  public XTCModule_ProvidePayRepositoryFactory(XTCModule module,
      Provider<Context> contextProvider,
      Provider<XTCNetworkRepository> networkRepositoryProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.networkRepositoryProvider = networkRepositoryProvider;
  }

  @Override
  public BasePayRepository get() {
    // Nothing is cached here; every call builds a new repository through the module.
    return providePayRepository(module, contextProvider.get(), networkRepositoryProvider.get());
  }

  public static XTCModule_ProvidePayRepositoryFactory create(XTCModule module,
      Provider<Context> contextProvider,
      Provider<XTCNetworkRepository> networkRepositoryProvider) {
    return new XTCModule_ProvidePayRepositoryFactory(module, contextProvider, networkRepositoryProvider);
  }

  public static BasePayRepository providePayRepository(XTCModule instance, Context context,
      XTCNetworkRepository networkRepository) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so
    // callers of get() never receive null.
    return Preconditions.checkNotNullFromProvides(instance.provideBasePayRepository(context, networkRepository));
  }
}
