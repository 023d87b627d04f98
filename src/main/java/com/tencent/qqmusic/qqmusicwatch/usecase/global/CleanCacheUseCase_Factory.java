/*
 * Creates CleanCacheUseCase objects from an OpenSdkRepository dependency. create holds the
 * provider, and each get() resolves the repository and passes it to newInstance, which runs the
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
public final class CleanCacheUseCase_Factory implements Factory<CleanCacheUseCase> {
  public final Provider<OpenSdkRepository> openSdkRepositoryProvider;

  public CleanCacheUseCase_Factory(Provider<OpenSdkRepository> openSdkRepositoryProvider) {
    this.openSdkRepositoryProvider = openSdkRepositoryProvider;
  }

  @Override
  public CleanCacheUseCase get() {
    // The repository provider is queried on every call, and a new CleanCacheUseCase is made each
    // time.
    return newInstance(openSdkRepositoryProvider.get());
  }

  public static CleanCacheUseCase_Factory create(
      Provider<OpenSdkRepository> openSdkRepositoryProvider) {
    return new CleanCacheUseCase_Factory(openSdkRepositoryProvider);
  }

  /**
   * Builds the use case from an OpenSdkRepository the caller has already resolved, bypassing the
   * stored provider.
   */
  public static CleanCacheUseCase newInstance(OpenSdkRepository openSdkRepository) {
    return new CleanCacheUseCase(openSdkRepository);
  }
}
