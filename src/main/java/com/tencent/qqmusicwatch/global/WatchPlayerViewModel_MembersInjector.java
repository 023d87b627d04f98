/*
 * Assigns WatchPlayerViewModel's two injected fields, the list-type and list-id use cases,
 * directly, so those fields must be reachable from this package. injectMembers takes one value
 * from each provider and passes it to the static setter for that field;
 * WatchPlayerViewModel_Factory calls these setters itself after construction.
 */
package com.tencent.qqmusicwatch.global;

import com.tencent.qqmusic.qqmusicwatch.usecase.player.GetPlayListIdUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.player.GetPlayListTypeUseCase;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
public final class WatchPlayerViewModel_MembersInjector implements MembersInjector<WatchPlayerViewModel> {
  public final Provider<GetPlayListTypeUseCase> playListTypeUseCaseProvider;

  public final Provider<GetPlayListIdUseCase> playListIdUseCaseProvider;

  public WatchPlayerViewModel_MembersInjector(
      Provider<GetPlayListTypeUseCase> playListTypeUseCaseProvider,
      Provider<GetPlayListIdUseCase> playListIdUseCaseProvider) {
    this.playListTypeUseCaseProvider = playListTypeUseCaseProvider;
    this.playListIdUseCaseProvider = playListIdUseCaseProvider;
  }

  public static MembersInjector<WatchPlayerViewModel> create(
      Provider<GetPlayListTypeUseCase> playListTypeUseCaseProvider,
      Provider<GetPlayListIdUseCase> playListIdUseCaseProvider) {
    return new WatchPlayerViewModel_MembersInjector(playListTypeUseCaseProvider, playListIdUseCaseProvider);
  }

  @Override
  public void injectMembers(WatchPlayerViewModel instance) {
    // Each call asks both providers again, so injecting twice replaces the fields with whatever
    // the providers return at that moment.
    injectCurrentListType(instance, playListTypeUseCaseProvider.get());
    injectCurrentListId(instance, playListIdUseCaseProvider.get());
  }

  /**
   * The annotation names the field this setter writes and must follow that field if it is renamed.
   */
  @InjectedFieldSignature("com.tencent.qqmusicwatch.global.WatchPlayerViewModel.getCurrentListType")
  public static void injectCurrentListType(WatchPlayerViewModel instance,
      GetPlayListTypeUseCase getCurrentListType) {
    instance.getCurrentListType = getCurrentListType;
  }

  @InjectedFieldSignature("com.tencent.qqmusicwatch.global.WatchPlayerViewModel.getCurrentListId")
  public static void injectCurrentListId(WatchPlayerViewModel instance,
      GetPlayListIdUseCase getCurrentListId) {
    instance.getCurrentListId = getCurrentListId;
  }
}
