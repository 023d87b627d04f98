/*
 * Builds WatchPlayerViewModel for dependency injection. get() hands the song-change flow and
 * play-error flow use cases to the constructor, then sets the list-type and list-id use cases as
 * fields through WatchPlayerViewModel_MembersInjector's static setters. Only providers are stored,
 * so every get() creates a new view model and asks each provider afresh.
 */
package com.tencent.qqmusicwatch.global;

import com.tencent.qqmusic.qqmusicwatch.usecase.player.GetPlayErrorFlowUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.player.GetPlayListIdUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.player.GetPlayListTypeUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.player.GetPlaySongChangeFlowUseCase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class WatchPlayerViewModel_Factory implements Factory<WatchPlayerViewModel> {
  public final Provider<GetPlaySongChangeFlowUseCase> playSongChangeFlowUseCaseProvider;

  public final Provider<GetPlayErrorFlowUseCase> playErrorFlowUseCaseProvider;

  public final Provider<GetPlayListTypeUseCase> playListTypeUseCaseProvider;

  public final Provider<GetPlayListIdUseCase> playListIdUseCaseProvider;

  public WatchPlayerViewModel_Factory(
      Provider<GetPlaySongChangeFlowUseCase> playSongChangeFlowUseCaseProvider,
      Provider<GetPlayErrorFlowUseCase> playErrorFlowUseCaseProvider,
      Provider<GetPlayListTypeUseCase> playListTypeUseCaseProvider,
      Provider<GetPlayListIdUseCase> playListIdUseCaseProvider) {
    this.playSongChangeFlowUseCaseProvider = playSongChangeFlowUseCaseProvider;
    this.playErrorFlowUseCaseProvider = playErrorFlowUseCaseProvider;
    this.playListTypeUseCaseProvider = playListTypeUseCaseProvider;
    this.playListIdUseCaseProvider = playListIdUseCaseProvider;
  }

  @Override
  public WatchPlayerViewModel get() {
    // Constructor arguments are fetched first, song change before play error; the two field use
    // cases are assigned only after construction, so the constructor cannot use getCurrentListType
    // or getCurrentListId on this path.
    WatchPlayerViewModel instance = newInstance(playSongChangeFlowUseCaseProvider.get(), playErrorFlowUseCaseProvider.get());
    WatchPlayerViewModel_MembersInjector.injectCurrentListType(instance, playListTypeUseCaseProvider.get());
    // List type is set before list id; both setters just assign, so swapping them changes nothing
    // visible.
    WatchPlayerViewModel_MembersInjector.injectCurrentListId(instance, playListIdUseCaseProvider.get());
    return instance;
  }

  public static WatchPlayerViewModel_Factory create(
      Provider<GetPlaySongChangeFlowUseCase> playSongChangeFlowUseCaseProvider,
      Provider<GetPlayErrorFlowUseCase> playErrorFlowUseCaseProvider,
      Provider<GetPlayListTypeUseCase> playListTypeUseCaseProvider,
      Provider<GetPlayListIdUseCase> playListIdUseCaseProvider) {
    return new WatchPlayerViewModel_Factory(playSongChangeFlowUseCaseProvider, playErrorFlowUseCaseProvider, playListTypeUseCaseProvider, playListIdUseCaseProvider);
  }

  /**
   * Passes only the two constructor dependencies; a view model created through this method alone
   * still lacks both field use cases.
   */
  public static WatchPlayerViewModel newInstance(
      GetPlaySongChangeFlowUseCase playSongChangeFlowUseCase,
      GetPlayErrorFlowUseCase playErrorFlowUseCase) {
    return new WatchPlayerViewModel(playSongChangeFlowUseCase, playErrorFlowUseCase);
  }
}
