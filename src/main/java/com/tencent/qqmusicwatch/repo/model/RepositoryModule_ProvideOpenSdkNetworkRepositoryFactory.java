/*
 * Provides an OpenSdkNetworkRepository built from a UserInfoRepository and an ApkMsgRepository.
 * get() resolves both from providers, in that order, and hands them to
 * RepositoryModule.provideOpenSdkNetworkRepository through the static proxy, which rejects a null
 * result. It shares both inputs with the NetworkRepository factory but takes no
 * NetWorkCacheMsgRepository.
 */
package com.tencent.qqmusicwatch.repo.model;

import com.tencent.qqmusicwatch.repo.repository.ApkMsgRepository;
import com.tencent.qqmusicwatch.repo.repository.OpenSdkNetworkRepository;
import com.tencent.qqmusicwatch.repo.repository.UserInfoRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class RepositoryModule_ProvideOpenSdkNetworkRepositoryFactory implements Factory<OpenSdkNetworkRepository> {
  public final RepositoryModule module;

  /**
   * Both providers are kept unresolved and nothing is fetched until get() runs, so a failing
   * dependency shows up only at the first request for this repository.
   */
  public final Provider<UserInfoRepository> userInfoRepositoryProvider;

  public final Provider<ApkMsgRepository> apkMsgRepositoryProvider;

  public RepositoryModule_ProvideOpenSdkNetworkRepositoryFactory(RepositoryModule module,
      Provider<UserInfoRepository> userInfoRepositoryProvider,
      Provider<ApkMsgRepository> apkMsgRepositoryProvider) {
    this.module = module;
    this.userInfoRepositoryProvider = userInfoRepositoryProvider;
    this.apkMsgRepositoryProvider = apkMsgRepositoryProvider;
  }

  @Override
  public OpenSdkNetworkRepository get() {
    // Every call fetches values from both providers and calls the module again; this class holds
    // no result between calls.
    return proxyProvideOpenSdkNetworkRepository(module, userInfoRepositoryProvider.get(), apkMsgRepositoryProvider.get());
  }

  public static RepositoryModule_ProvideOpenSdkNetworkRepositoryFactory create(
      RepositoryModule module, Provider<UserInfoRepository> userInfoRepositoryProvider,
      Provider<ApkMsgRepository> apkMsgRepositoryProvider) {
    return new RepositoryModule_ProvideOpenSdkNetworkRepositoryFactory(module, userInfoRepositoryProvider, apkMsgRepositoryProvider);
  }

  public static OpenSdkNetworkRepository proxyProvideOpenSdkNetworkRepository(
      RepositoryModule instance, UserInfoRepository userInfoRepository,
      ApkMsgRepository apkMsgRepository) {
    return Preconditions.checkNotNullFromProvides(instance.provideOpenSdkNetworkRepository(userInfoRepository, apkMsgRepository));
  }
}
