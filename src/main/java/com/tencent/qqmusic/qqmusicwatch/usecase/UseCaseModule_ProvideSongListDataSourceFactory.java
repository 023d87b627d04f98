/*
 * Supplies a SongListDataSourceFactory by asking a UseCaseModule instance to build one from a
 * NetworkRepository and an OpenSdkNetworkRepository. The constructor and create only store the
 * module and the two providers. Each get() pulls a value from both providers and passes them to
 * the static provideSongListDataSource, which delegates to the module and rejects a null result.
 */
package com.tencent.qqmusic.qqmusicwatch.usecase;

import com.tencent.qqmusic.qqmusicwatch.usecase.songlist.SongListDataSourceFactory;
import com.tencent.qqmusicwatch.repo.repository.NetworkRepository;
import com.tencent.qqmusicwatch.repo.repository.OpenSdkNetworkRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class UseCaseModule_ProvideSongListDataSourceFactory implements Factory<SongListDataSourceFactory> {
  public final UseCaseModule module;

  public final Provider<NetworkRepository> networkRepositoryProvider;

  public final Provider<OpenSdkNetworkRepository> openSdkNetworkRepositoryProvider;

  /**
   * The constructor only keeps references, so neither repository is resolved until get() is first
   * called.
   */
  public UseCaseModule_ProvideSongListDataSourceFactory(UseCaseModule module,
      Provider<NetworkRepository> networkRepositoryProvider,
      Provider<OpenSdkNetworkRepository> openSdkNetworkRepositoryProvider) {
    this.module = module;
    this.networkRepositoryProvider = networkRepositoryProvider;
    this.openSdkNetworkRepositoryProvider = openSdkNetworkRepositoryProvider;
  }

  @Override
  public SongListDataSourceFactory get() {
    // Both providers are read again on every call and the module is asked again, so this class
    // caches nothing; any sharing comes from the providers' own scope or from the module.
    return provideSongListDataSource(module, networkRepositoryProvider.get(), openSdkNetworkRepositoryProvider.get());
  }

  public static UseCaseModule_ProvideSongListDataSourceFactory create(UseCaseModule module,
      Provider<NetworkRepository> networkRepositoryProvider,
      Provider<OpenSdkNetworkRepository> openSdkNetworkRepositoryProvider) {
    return new UseCaseModule_ProvideSongListDataSourceFactory(module, networkRepositoryProvider, openSdkNetworkRepositoryProvider);
  }

  public static SongListDataSourceFactory provideSongListDataSource(UseCaseModule module,
      NetworkRepository networkRepository, OpenSdkNetworkRepository openSdkNetworkRepository) {
    // checkNotNullFromProvides throws a NullPointerException when the module method returns null,
    // so no caller ever receives a null SongListDataSourceFactory.
    return Preconditions.checkNotNullFromProvides(module.provideSongListDataSourceFactory(networkRepository, openSdkNetworkRepository));
  }
}
