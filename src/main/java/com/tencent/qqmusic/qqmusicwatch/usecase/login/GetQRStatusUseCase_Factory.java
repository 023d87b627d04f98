/*
 * Creates GetQRStatusUseCase objects for Dagger from a LoginRepository Provider: create() wraps
 * the provider in a factory, and get() resolves it and passes the repository to newInstance, which
 * calls the use case constructor.
 */
package com.tencent.qqmusic.qqmusicwatch.usecase.login;

import com.tencent.qqmusicwatch.repo.repository.LoginRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class GetQRStatusUseCase_Factory implements Factory<GetQRStatusUseCase> {
  public final Provider<LoginRepository> loginRepositoryProvider;

  public GetQRStatusUseCase_Factory(Provider<LoginRepository> loginRepositoryProvider) {
    this.loginRepositoryProvider = loginRepositoryProvider;
  }

  @Override
  public GetQRStatusUseCase get() {
    // Each call builds a separate use case; any sharing of the LoginRepository comes from how its
    // provider is bound.
    return newInstance(loginRepositoryProvider.get());
  }

  public static GetQRStatusUseCase_Factory create(
      Provider<LoginRepository> loginRepositoryProvider) {
    return new GetQRStatusUseCase_Factory(loginRepositoryProvider);
  }

  public static GetQRStatusUseCase newInstance(LoginRepository loginRepository) {
    return new GetQRStatusUseCase(loginRepository);
  }
}
