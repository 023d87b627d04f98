/*
 * Dagger factory for EdgeTask, whose only dependency is an SDKInitUseCase. create wraps a provider
 * in a factory, get pulls the use case from that provider, and newInstance builds the task
 * directly from a use case that is already resolved.
 */
package com.tencent.qqmusicwatch.startup.task;

import com.tencent.qqmusic.qqmusicwatch.usecase.init.SDKInitUseCase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class EdgeTask_Factory implements Factory<EdgeTask> {
  public final Provider<SDKInitUseCase> sdkInitUseCaseProvider;

  public EdgeTask_Factory(Provider<SDKInitUseCase> sdkInitUseCaseProvider) {
    this.sdkInitUseCaseProvider = sdkInitUseCaseProvider;
  }

  @Override
  public EdgeTask get() {
    // The provider is read again on every call, and newInstance always runs the constructor, so
    // each get() returns a new EdgeTask.
    return newInstance(sdkInitUseCaseProvider.get());
  }

  public static EdgeTask_Factory create(Provider<SDKInitUseCase> sdkInitUseCaseProvider) {
    return new EdgeTask_Factory(sdkInitUseCaseProvider);
  }

  public static EdgeTask newInstance(SDKInitUseCase sdkInitUseCase) {
    return new EdgeTask(sdkInitUseCase);
  }
}
