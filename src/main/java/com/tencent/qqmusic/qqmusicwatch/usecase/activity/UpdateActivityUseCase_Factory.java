/*
 * Produces UpdateActivityUseCase objects backed by a CurrentActivityProvider. create stores the
 * provider; get() resolves it on each call and passes the value to newInstance, which constructs
 * the use case.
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
public final class UpdateActivityUseCase_Factory implements Factory<UpdateActivityUseCase> {
  public final Provider<CurrentActivityProvider> currentActivityProvider;

  public UpdateActivityUseCase_Factory(Provider<CurrentActivityProvider> currentActivityProvider) {
    this.currentActivityProvider = currentActivityProvider;
  }

  @Override
  public UpdateActivityUseCase get() {
    // Resolves the provider anew on every invocation, so repeated get() calls return distinct
    // UpdateActivityUseCase objects.
    return newInstance(currentActivityProvider.get());
  }

  public static UpdateActivityUseCase_Factory create(
      Provider<CurrentActivityProvider> currentActivityProvider) {
    return new UpdateActivityUseCase_Factory(currentActivityProvider);
  }

  /**
   * Builds the use case directly from a CurrentActivityProvider the caller already holds, so no
   * provider lookup takes place.
   */
  public static UpdateActivityUseCase newInstance(
      CurrentActivityProvider currentActivityProvider) {
    return new UpdateActivityUseCase(currentActivityProvider);
  }
}
