/*
 * Creates GetNetWorkErrorFlowUseCase objects from an ApkMsgRepository dependency. create keeps the
 * repository provider, and each get() resolves it and passes the repository to newInstance, which
 * calls the use case constructor.
 */
package com.tencent.qqmusic.qqmusicwatch.usecase.global;

import com.tencent.qqmusicwatch.repo.repository.ApkMsgRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class GetNetWorkErrorFlowUseCase_Factory implements Factory<GetNetWorkErrorFlowUseCase> {
  public final Provider<ApkMsgRepository> apkMsgRepositoryProvider;

  public GetNetWorkErrorFlowUseCase_Factory(
      Provider<ApkMsgRepository> apkMsgRepositoryProvider) {
    this.apkMsgRepositoryProvider = apkMsgRepositoryProvider;
  }

  @Override
  public GetNetWorkErrorFlowUseCase get() {
    // The provider is read on every call and nothing is cached, so each get() produces a new
    // GetNetWorkErrorFlowUseCase.
    return newInstance(apkMsgRepositoryProvider.get());
  }

  public static GetNetWorkErrorFlowUseCase_Factory create(
      Provider<ApkMsgRepository> apkMsgRepositoryProvider) {
    return new GetNetWorkErrorFlowUseCase_Factory(apkMsgRepositoryProvider);
  }

  /**
   * Builds the use case from an ApkMsgRepository the caller already holds, without going through
   * the stored provider.
   */
  public static GetNetWorkErrorFlowUseCase newInstance(ApkMsgRepository apkMsgRepository) {
    return new GetNetWorkErrorFlowUseCase(apkMsgRepository);
  }
}
