/*
 * Builds SongListViewModel instances for Dagger. The constructor stores six providers; get()
 * creates a bare view model and then fills its six fields through
 * SongListViewModel_MembersInjector's static setters. Each get() call returns a new instance and
 * asks every provider again, while create() and newInstance() are static entry points that mirror
 * the constructor and the bare construction.
 */
package com.tencent.qqmusicwatch.songlist;

import android.content.Context;

import com.tencent.qqmusic.qqmusicwatch.usecase.player.AddSongListToEndUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.player.CleanPlayListUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.player.PlaySongListUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.player.SetPlayListUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.songlist.SongListDataSourceFactory;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class SongListViewModel_Factory implements Factory<SongListViewModel> {
  /**
   * Supplies the view model's context field; the matching setter in the members injector carries
   * the ApplicationContext qualifier.
   */
  public final Provider<Context> contextProvider;

  public final Provider<SongListDataSourceFactory> sourceFactoryProvider;

  public final Provider<PlaySongListUseCase> playSongListUseCaseProvider;

  public final Provider<AddSongListToEndUseCase> addSongListToEndUseCaseProvider;

  public final Provider<CleanPlayListUseCase> cleanPlayListUseCaseProvider;

  public final Provider<SetPlayListUseCase> setPlayListUseCaseProvider;

  /**
   * Providers are kept unresolved, so no dependency is created until get() runs.
   */
  public SongListViewModel_Factory(Provider<Context> contextProvider,
      Provider<SongListDataSourceFactory> sourceFactoryProvider,
      Provider<PlaySongListUseCase> playSongListUseCaseProvider,
      Provider<AddSongListToEndUseCase> addSongListToEndUseCaseProvider,
      Provider<CleanPlayListUseCase> cleanPlayListUseCaseProvider,
      Provider<SetPlayListUseCase> setPlayListUseCaseProvider) {
    this.contextProvider = contextProvider;
    this.sourceFactoryProvider = sourceFactoryProvider;
    this.playSongListUseCaseProvider = playSongListUseCaseProvider;
    this.addSongListToEndUseCaseProvider = addSongListToEndUseCaseProvider;
    this.cleanPlayListUseCaseProvider = cleanPlayListUseCaseProvider;
    this.setPlayListUseCaseProvider = setPlayListUseCaseProvider;
  }

  @Override
  public SongListViewModel get() {
    // Fields are set only after construction, so they are still unset while the view model's
    // constructor runs and it cannot use them.
    SongListViewModel instance = newInstance();
    // The providers are resolved one at a time in the same order as injectMembers; if one throws,
    // the partly filled instance is never returned.
    SongListViewModel_MembersInjector.injectContext(instance, contextProvider.get());
    SongListViewModel_MembersInjector.injectSourceFactory(instance, sourceFactoryProvider.get());
    SongListViewModel_MembersInjector.injectPlaySongList(instance, playSongListUseCaseProvider.get());
    SongListViewModel_MembersInjector.injectAddSongList2End(instance, addSongListToEndUseCaseProvider.get());
    SongListViewModel_MembersInjector.injectCleanPlayList(instance, cleanPlayListUseCaseProvider.get());
    SongListViewModel_MembersInjector.injectSetPlayList(instance, setPlayListUseCaseProvider.get());
    return instance;
  }

  public static SongListViewModel_Factory create(Provider<Context> contextProvider,
      Provider<SongListDataSourceFactory> sourceFactoryProvider,
      Provider<PlaySongListUseCase> playSongListUseCaseProvider,
      Provider<AddSongListToEndUseCase> addSongListToEndUseCaseProvider,
      Provider<CleanPlayListUseCase> cleanPlayListUseCaseProvider,
      Provider<SetPlayListUseCase> setPlayListUseCaseProvider) {
    return new SongListViewModel_Factory(contextProvider, sourceFactoryProvider, playSongListUseCaseProvider, addSongListToEndUseCaseProvider, cleanPlayListUseCaseProvider, setPlayListUseCaseProvider);
  }

  /**
   * Plain construction with no injection; used alone, it yields a view model whose injected fields
   * are unset.
   */
  public static SongListViewModel newInstance() {
    return new SongListViewModel();
  }
}
