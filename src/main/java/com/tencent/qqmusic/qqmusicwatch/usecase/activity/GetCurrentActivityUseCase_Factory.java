/*
 * Creates GetCurrentActivityUseCase objects that depend on a CurrentActivityProvider. The provider
 * given to create is stored, and each get() resolves it and forwards the result to newInstance,
 * which runs the use case constructor.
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
public final class GetCurrentActivityUseCase_Factory implements Factory<GetCurrentActivityUseCase> {
  public final Provider<CurrentActivityProvider> currentActivityProvider;

  public GetCurrentActivityUseCase_Factory(
      Provider<CurrentActivityProvider> currentActivityProvider) {
    this.currentActivityProvider = currentActivityProvider;
  }

  @Override
  public GetCurrentActivityUseCase get() {
    // Nothing is cached, so every get() call builds a separate GetCurrentActivityUseCase around
    // whatever the provider returns at that moment.
    return newInstance(currentActivityProvider.get());
  }

  public static GetCurrentActivityUseCase_Factory create(
      Provider<CurrentActivityProvider> currentActivityProvider) {
    return new GetCurrentActivityUseCase_Factory(currentActivityProvider);
  }

  /**
   * Can be called with a CurrentActivityProvider that has already been resolved, and skips the
   * stored provider entirely.
   */
  public static GetCurrentActivityUseCase newInstance(
      CurrentActivityProvider currentActivityProvider) {
    return new GetCurrentActivityUseCase(currentActivityProvider);
  }
}
