/*
 * Provides UploadLogUseCase objects to Dagger from two providers, an OpenSdkRepository and a
 * Context. Each get() call resolves both and builds the use case via newInstance, and create()
 * wraps the two providers in a factory.
 */
package com.tencent.qqmusic.qqmusicwatch.usecase.log;

import android.content.Context;

import com.tencent.qqmusicwatch.repo.repository.OpenSdkRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@DaggerGenerated
public final class UploadLogUseCase_Factory implements Factory<UploadLogUseCase> {
  public final Provider<OpenSdkRepository> openSdkRepositoryProvider;

  public final Provider<Context> contextProvider;

  public UploadLogUseCase_Factory(Provider<OpenSdkRepository> openSdkRepositoryProvider,
      Provider<Context> contextProvider) {
    this.openSdkRepositoryProvider = openSdkRepositoryProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public UploadLogUseCase get() {
    // Argument order follows the constructor, repository first and context second; because the two
    // types differ, swapping them would not compile.
    return newInstance(openSdkRepositoryProvider.get(), contextProvider.get());
  }

  public static UploadLogUseCase_Factory create(
      Provider<OpenSdkRepository> openSdkRepositoryProvider, Provider<Context> contextProvider) {
    return new UploadLogUseCase_Factory(openSdkRepositoryProvider, contextProvider);
  }

  public static UploadLogUseCase newInstance(OpenSdkRepository openSdkRepository, Context context) {
    return new UploadLogUseCase(openSdkRepository, context);
  }
}
