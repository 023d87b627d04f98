/*
 * Builds SDKInitUseCase objects for Dagger from three providers: a Context, an OpenSdkRepository
 * and a BaseCommonInvokeRepository. get() resolves all three and hands them to newInstance, which
 * calls the use case constructor, while create() is the static entry point that wraps the
 * providers in a factory.
 */
package com.tencent.qqmusic.qqmusicwatch.usecase.init;

import android.content.Context;

import com.tencent.qqmusicwatch.repo.base.BaseCommonInvokeRepository;
import com.tencent.qqmusicwatch.repo.repository.OpenSdkRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class SDKInitUseCase_Factory implements Factory<SDKInitUseCase> {
  public final Provider<Context> contextProvider;

  public final Provider<OpenSdkRepository> openSdkRepositoryProvider;

  public final Provider<BaseCommonInvokeRepository> baseCommonInvokeRepositoryProvider;

  public SDKInitUseCase_Factory(Provider<Context> contextProvider,
      Provider<OpenSdkRepository> openSdkRepositoryProvider,
      Provider<BaseCommonInvokeRepository> baseCommonInvokeRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.openSdkRepositoryProvider = openSdkRepositoryProvider;
    this.baseCommonInvokeRepositoryProvider = baseCommonInvokeRepositoryProvider;
  }

  @Override
  public SDKInitUseCase get() {
    // Providers are resolved in constructor-parameter order; each call resolves them again and
    // yields a new use case instance.
    return newInstance(contextProvider.get(), openSdkRepositoryProvider.get(), baseCommonInvokeRepositoryProvider.get());
  }

  public static SDKInitUseCase_Factory create(Provider<Context> contextProvider,
      Provider<OpenSdkRepository> openSdkRepositoryProvider,
      Provider<BaseCommonInvokeRepository> baseCommonInvokeRepositoryProvider) {
    return new SDKInitUseCase_Factory(contextProvider, openSdkRepositoryProvider, baseCommonInvokeRepositoryProvider);
  }

  public static SDKInitUseCase newInstance(Context context, OpenSdkRepository openSdkRepository,
      BaseCommonInvokeRepository baseCommonInvokeRepository) {
    return new SDKInitUseCase(context, openSdkRepository, baseCommonInvokeRepository);
  }
}
