/*
 * Supplies a BaseCommonInvokeRepository to the dependency graph. It calls
 * provideBaseCommonInvokeRepository on the XTCModule instance with the application Context taken
 * from contextProvider. The component builds this factory through create() and calls get() when it
 * needs a repository; the static provideCommonInvokeRepository makes the same call for callers
 * that already hold the module and Context.
 */
package com.tencent.qqmusicwatch.repo;

import android.content.Context;

import com.tencent.qqmusicwatch.repo.base.BaseCommonInvokeRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@DaggerGenerated
public final class XTCModule_ProvideCommonInvokeRepositoryFactory implements Factory<BaseCommonInvokeRepository> {
  public final XTCModule module;

  public final Provider<Context> contextProvider;

  public XTCModule_ProvideCommonInvokeRepositoryFactory(XTCModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public BaseCommonInvokeRepository get() {
    // Each call asks the provider for the Context and calls the module again; no instance is kept
    // here, so any reuse of a single instance must come from the caller.
    return provideCommonInvokeRepository(module, contextProvider.get());
  }

  public static XTCModule_ProvideCommonInvokeRepositoryFactory create(XTCModule module,
      Provider<Context> contextProvider) {
    return new XTCModule_ProvideCommonInvokeRepositoryFactory(module, contextProvider);
  }

  public static BaseCommonInvokeRepository provideCommonInvokeRepository(XTCModule instance,
      Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideBaseCommonInvokeRepository(context));
  }
}
