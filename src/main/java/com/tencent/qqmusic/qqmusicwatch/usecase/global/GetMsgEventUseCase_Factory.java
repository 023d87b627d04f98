/*
 * Produces GetMsgEventUseCase objects that depend on an OpenSdkRepository. The provider kept by
 * create is resolved inside each get(), and the repository is passed to newInstance, which
 * constructs the use case.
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
public final class GetMsgEventUseCase_Factory implements Factory<GetMsgEventUseCase> {
  public final Provider<OpenSdkRepository> openSdkRepositoryProvider;

  public GetMsgEventUseCase_Factory(Provider<OpenSdkRepository> openSdkRepositoryProvider) {
    this.openSdkRepositoryProvider = openSdkRepositoryProvider;
  }

  @Override
  public GetMsgEventUseCase get() {
    // Calling get() twice yields two distinct GetMsgEventUseCase objects, because the repository
    // is looked up and wrapped again each time.
    return newInstance(openSdkRepositoryProvider.get());
  }

  public static GetMsgEventUseCase_Factory create(
      Provider<OpenSdkRepository> openSdkRepositoryProvider) {
    return new GetMsgEventUseCase_Factory(openSdkRepositoryProvider);
  }

  /**
   * Usable with an OpenSdkRepository the caller has already resolved, which skips the stored
   * provider.
   */
  public static GetMsgEventUseCase newInstance(OpenSdkRepository openSdkRepository) {
    return new GetMsgEventUseCase(openSdkRepository);
  }
}
