/*
 * Supplies GetQRCodeUseCase objects to Dagger by combining a LoginRepository Provider with a
 * Provider of CurrentActivityProvider. get() resolves both and passes them to newInstance, which
 * calls the constructor, and create() is the static way to build the factory from the two
 * providers.
 */
package com.tencent.qqmusic.qqmusicwatch.usecase.login;

import com.tencent.qqmusicwatch.repo.component.CurrentActivityProvider;
import com.tencent.qqmusicwatch.repo.repository.LoginRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class GetQRCodeUseCase_Factory implements Factory<GetQRCodeUseCase> {
  public final Provider<LoginRepository> loginRepositoryProvider;

  /**
   * Wraps a CurrentActivityProvider in a javax Provider, so calling get() on this field returns
   * the CurrentActivityProvider object itself, not an activity.
   */
  public final Provider<CurrentActivityProvider> currentActivityProvider;

  public GetQRCodeUseCase_Factory(Provider<LoginRepository> loginRepositoryProvider,
      Provider<CurrentActivityProvider> currentActivityProvider) {
    this.loginRepositoryProvider = loginRepositoryProvider;
    this.currentActivityProvider = currentActivityProvider;
  }

  @Override
  public GetQRCodeUseCase get() {
    // Both dependencies are resolved again on each call, giving a new use case each time.
    return newInstance(loginRepositoryProvider.get(), currentActivityProvider.get());
  }

  public static GetQRCodeUseCase_Factory create(Provider<LoginRepository> loginRepositoryProvider,
      Provider<CurrentActivityProvider> currentActivityProvider) {
    return new GetQRCodeUseCase_Factory(loginRepositoryProvider, currentActivityProvider);
  }

  public static GetQRCodeUseCase newInstance(LoginRepository loginRepository,
      CurrentActivityProvider currentActivityProvider) {
    return new GetQRCodeUseCase(loginRepository, currentActivityProvider);
  }
}
