/*
 * Assembles a NetworkRepository from three other repositories. get() pulls a UserInfoRepository,
 * an ApkMsgRepository and a NetWorkCacheMsgRepository from their providers and passes them to
 * RepositoryModule.provideNetworkRepository through the static proxy, which null-checks what comes
 * back. None of the other factories here takes a NetworkRepository. Its user info arrives through
 * the notification-to-OpenSdk-to-user-info chain, and its cache repository arrives through the KV
 * repository.
 */
package com.tencent.qqmusicwatch.repo.model;

import com.tencent.qqmusicwatch.repo.repository.ApkMsgRepository;
import com.tencent.qqmusicwatch.repo.repository.NetWorkCacheMsgRepository;
import com.tencent.qqmusicwatch.repo.repository.NetworkRepository;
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
public final class RepositoryModule_ProvideNetworkRepositoryFactory implements Factory<NetworkRepository> {
  public final RepositoryModule module;

  /**
   * Each provider field is read only inside get(), so building the factory never triggers
   * construction of the dependencies.
   */
  public final Provider<UserInfoRepository> userInfoRepositoryProvider;

  public final Provider<ApkMsgRepository> apkMsgRepositoryProvider;

  public final Provider<NetWorkCacheMsgRepository> netWorkCacheMsgRepositoryProvider;

  public RepositoryModule_ProvideNetworkRepositoryFactory(RepositoryModule module,
      Provider<UserInfoRepository> userInfoRepositoryProvider,
      Provider<ApkMsgRepository> apkMsgRepositoryProvider,
      Provider<NetWorkCacheMsgRepository> netWorkCacheMsgRepositoryProvider) {
    this.module = module;
    this.userInfoRepositoryProvider = userInfoRepositoryProvider;
    this.apkMsgRepositoryProvider = apkMsgRepositoryProvider;
    this.netWorkCacheMsgRepositoryProvider = netWorkCacheMsgRepositoryProvider;
  }

  @Override
  public NetworkRepository get() {
    // Java evaluates the arguments left to right, so user info is resolved first, then the APK
    // message repository, then the network cache repository. If one provider throws, the later
    // ones are not called.
    return proxyProvideNetworkRepository(module, userInfoRepositoryProvider.get(), apkMsgRepositoryProvider.get(), netWorkCacheMsgRepositoryProvider.get());
  }

  public static RepositoryModule_ProvideNetworkRepositoryFactory create(RepositoryModule module,
      Provider<UserInfoRepository> userInfoRepositoryProvider,
      Provider<ApkMsgRepository> apkMsgRepositoryProvider,
      Provider<NetWorkCacheMsgRepository> netWorkCacheMsgRepositoryProvider) {
    return new RepositoryModule_ProvideNetworkRepositoryFactory(module, userInfoRepositoryProvider, apkMsgRepositoryProvider, netWorkCacheMsgRepositoryProvider);
  }

  public static NetworkRepository proxyProvideNetworkRepository(RepositoryModule instance,
      UserInfoRepository userInfoRepository, ApkMsgRepository apkMsgRepository,
      NetWorkCacheMsgRepository netWorkCacheMsgRepository) {
    return Preconditions.checkNotNullFromProvides(instance.provideNetworkRepository(userInfoRepository, apkMsgRepository, netWorkCacheMsgRepository));
  }
}
