/*
 * Fills four use-case fields of a MainActivity. The constructor or create stores one provider per
 * field, and injectMembers takes one object from each provider and writes it through a static
 * setter. Each setter can also be called on its own to set a single field, and writes the field
 * named in its InjectedFieldSignature.
 */
package com.tencent.qqmusicwatch.homepage;

import com.tencent.qqmusic.qqmusicwatch.usecase.global.IsNetworkAvailableUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.global.IsWiFiAvailableUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.player.GetIsPlayIngUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.user.RefreshUserInfoUseCase;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  /**
   * Provider names differ from the fields they fill: getPlayingUseCaseProvider feeds isPlay,
   * networkAvailableUseCaseProvider feeds isNetWork, and wiFiAvailableUseCaseProvider feeds
   * isWifiAvailable.
   */
  public final Provider<GetIsPlayIngUseCase> getPlayingUseCaseProvider;

  public final Provider<IsNetworkAvailableUseCase> networkAvailableUseCaseProvider;

  public final Provider<IsWiFiAvailableUseCase> wiFiAvailableUseCaseProvider;

  public final Provider<RefreshUserInfoUseCase> refreshUserInfoUseCaseProvider;

  /**
   * The providers are stored without being called, so no use case is created until injectMembers
   * runs.
   */
  public MainActivity_MembersInjector(Provider<GetIsPlayIngUseCase> getPlayingUseCaseProvider,
      Provider<IsNetworkAvailableUseCase> networkAvailableUseCaseProvider,
      Provider<IsWiFiAvailableUseCase> wiFiAvailableUseCaseProvider,
      Provider<RefreshUserInfoUseCase> refreshUserInfoUseCaseProvider) {
    this.getPlayingUseCaseProvider = getPlayingUseCaseProvider;
    this.networkAvailableUseCaseProvider = networkAvailableUseCaseProvider;
    this.wiFiAvailableUseCaseProvider = wiFiAvailableUseCaseProvider;
    this.refreshUserInfoUseCaseProvider = refreshUserInfoUseCaseProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<GetIsPlayIngUseCase> getPlayingUseCaseProvider,
      Provider<IsNetworkAvailableUseCase> networkAvailableUseCaseProvider,
      Provider<IsWiFiAvailableUseCase> wiFiAvailableUseCaseProvider,
      Provider<RefreshUserInfoUseCase> refreshUserInfoUseCaseProvider) {
    return new MainActivity_MembersInjector(getPlayingUseCaseProvider, networkAvailableUseCaseProvider, wiFiAvailableUseCaseProvider, refreshUserInfoUseCaseProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Each get runs in this order at injection time, so if one throws, the earlier fields are
    // already set and the later ones are not. For example, a failure in
    // networkAvailableUseCaseProvider leaves isPlay set but isNetWork, isWifiAvailable and
    // refreshUserInfo unset.
    injectIsPlay(instance, getPlayingUseCaseProvider.get());
    injectIsNetWork(instance, networkAvailableUseCaseProvider.get());
    injectIsWifiAvailable(instance, wiFiAvailableUseCaseProvider.get());
    injectRefreshUserInfo(instance, refreshUserInfoUseCaseProvider.get());
  }

  @InjectedFieldSignature("com.tencent.qqmusicwatch.homepage.MainActivity.isPlay")
  public static void injectIsPlay(MainActivity instance, GetIsPlayIngUseCase isPlay) {
    // This is a plain assignment: a later call replaces whatever the field held, and the argument
    // is not checked for null.
    instance.isPlay = isPlay;
  }

  @InjectedFieldSignature("com.tencent.qqmusicwatch.homepage.MainActivity.isNetWork")
  public static void injectIsNetWork(MainActivity instance, IsNetworkAvailableUseCase isNetWork) {
    instance.isNetWork = isNetWork;
  }

  @InjectedFieldSignature("com.tencent.qqmusicwatch.homepage.MainActivity.isWifiAvailable")
  public static void injectIsWifiAvailable(MainActivity instance,
      IsWiFiAvailableUseCase isWifiAvailable) {
    instance.isWifiAvailable = isWifiAvailable;
  }

  @InjectedFieldSignature("com.tencent.qqmusicwatch.homepage.MainActivity.refreshUserInfo")
  public static void injectRefreshUserInfo(MainActivity instance,
      RefreshUserInfoUseCase refreshUserInfo) {
    instance.refreshUserInfo = refreshUserInfo;
  }
}
