/*
 * Supplies GetConfigUseCase objects built on an OpenSdkRepository. The provider passed to create
 * is kept; get() resolves it each time and passes the repository to newInstance, which calls the
 * constructor.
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
public final class GetConfigUseCase_Factory implements Factory<GetConfigUseCase> {
  public final Provider<OpenSdkRepository> openSdkRepositoryProvider;

  public GetConfigUseCase_Factory(Provider<OpenSdkRepository> openSdkRepositoryProvider) {
    this.openSdkRepositoryProvider = openSdkRepositoryProvider;
  }

  @Override
  public GetConfigUseCase get() {
    // No instance is kept between calls, so each get() wraps the repository in a new
    // GetConfigUseCase.
    return newInstance(openSdkRepositoryProvider.get());
  }

  public static GetConfigUseCase_Factory create(
      Provider<OpenSdkRepository> openSdkRepositoryProvider) {
    return new GetConfigUseCase_Factory(openSdkRepositoryProvider);
  }

  /**
   * Lets a caller that already holds an OpenSdkRepository build the use case without going through
   * the stored provider.
   */
  public static GetConfigUseCase newInstance(OpenSdkRepository openSdkRepository) {
    return new GetConfigUseCase(openSdkRepository);
  }
}
