/*
 * Builds CleanActivityUseCase objects from one CurrentActivityProvider dependency. create wraps
 * the provider, and each get() reads it and passes the value to newInstance, which calls the use
 * case constructor.
 */
package com.tencent.qqmusic.qqmusicwatch.usecase.activity;

import com.tencent.qqmusicwatch.repo.component.CurrentActivityProvider;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class CleanActivityUseCase_Factory implements Factory<CleanActivityUseCase> {
  public final Provider<CurrentActivityProvider> currentActivityProvider;

  public CleanActivityUseCase_Factory(Provider<CurrentActivityProvider> currentActivityProvider) {
    this.currentActivityProvider = currentActivityProvider;
  }

  @Override
  public CleanActivityUseCase get() {
    // The provider is read on every call, so each get() returns a new CleanActivityUseCase, even
    // when the same CurrentActivityProvider comes back.
    return newInstance(currentActivityProvider.get());
  }

  public static CleanActivityUseCase_Factory create(
      Provider<CurrentActivityProvider> currentActivityProvider) {
    return new CleanActivityUseCase_Factory(currentActivityProvider);
  }

  /**
   * Builds the use case straight from a CurrentActivityProvider that has already been resolved,
   * without using any stored provider.
   */
  public static CleanActivityUseCase newInstance(CurrentActivityProvider currentActivityProvider) {
    return new CleanActivityUseCase(currentActivityProvider);
  }
}
