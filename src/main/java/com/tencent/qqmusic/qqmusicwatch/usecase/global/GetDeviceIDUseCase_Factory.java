/*
 * Builds GetDeviceIDUseCase objects around an OpenSdkRepository. create stores the repository
 * provider, and every get() resolves it and hands the repository to newInstance, which calls the
 * use case constructor.
 */
package com.tencent.qqmusic.qqmusicwatch.usecase.global;

import com.tencent.qqmusicwatch.repo.repository.OpenSdkRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class GetDeviceIDUseCase_Factory implements Factory<GetDeviceIDUseCase> {
  public final Provider<OpenSdkRepository> openSdkRepositoryProvider;

  public GetDeviceIDUseCase_Factory(Provider<OpenSdkRepository> openSdkRepositoryProvider) {
    this.openSdkRepositoryProvider = openSdkRepositoryProvider;
  }

  @Override
  public GetDeviceIDUseCase get() {
    // The provider is consulted on each call, so separate get() calls produce separate
    // GetDeviceIDUseCase objects.
    return newInstance(openSdkRepositoryProvider.get());
  }

  public static GetDeviceIDUseCase_Factory create(
      Provider<OpenSdkRepository> openSdkRepositoryProvider) {
    return new GetDeviceIDUseCase_Factory(openSdkRepositoryProvider);
  }

  /**
   * Constructs the use case from an OpenSdkRepository that has already been resolved, without
   * using the stored provider.
   */
  public static GetDeviceIDUseCase newInstance(OpenSdkRepository openSdkRepository) {
    return new GetDeviceIDUseCase(openSdkRepository);
  }
}
