/*
 * Injects SongListViewModel's six fields: an application context, a SongListDataSourceFactory and
 * four play-list use cases. injectMembers resolves each provider in turn and hands the result to a
 * static setter that writes the field directly. SongListViewModel_Factory calls the same setters
 * after constructing the view model, so both paths fill the same fields in the same order.
 * create() builds an injector from the six providers.
 */
package com.tencent.qqmusicwatch.songlist;

import android.content.Context;

import com.tencent.qqmusic.qqmusicwatch.usecase.player.AddSongListToEndUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.player.CleanPlayListUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.player.PlaySongListUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.player.SetPlayListUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.songlist.SongListDataSourceFactory;

import dagger.MembersInjector;
import dagger.hilt.android.qualifiers.ApplicationContext;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@DaggerGenerated
public final class SongListViewModel_MembersInjector implements MembersInjector<SongListViewModel> {
  public final Provider<Context> contextProvider;

  public final Provider<SongListDataSourceFactory> sourceFactoryProvider;

  public final Provider<PlaySongListUseCase> playSongListUseCaseProvider;

  public final Provider<AddSongListToEndUseCase> addSongListToEndUseCaseProvider;

  public final Provider<CleanPlayListUseCase> cleanPlayListUseCaseProvider;

  public final Provider<SetPlayListUseCase> setPlayListUseCaseProvider;

  /**
   * The six providers are stored unresolved, and nothing is created until injectMembers runs.
   */
  public SongListViewModel_MembersInjector(Provider<Context> contextProvider,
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

  public static MembersInjector<SongListViewModel> create(Provider<Context> contextProvider,
      Provider<SongListDataSourceFactory> sourceFactoryProvider,
      Provider<PlaySongListUseCase> playSongListUseCaseProvider,
      Provider<AddSongListToEndUseCase> addSongListToEndUseCaseProvider,
      Provider<CleanPlayListUseCase> cleanPlayListUseCaseProvider,
      Provider<SetPlayListUseCase> setPlayListUseCaseProvider) {
    return new SongListViewModel_MembersInjector(contextProvider, sourceFactoryProvider, playSongListUseCaseProvider, addSongListToEndUseCaseProvider, cleanPlayListUseCaseProvider, setPlayListUseCaseProvider);
  }

  @Override
  public void injectMembers(SongListViewModel instance) {
    // Each provider's get() runs once per injectMembers call, so injecting two view models asks
    // every provider twice; whether the objects are shared depends on each binding's scope.
    injectContext(instance, contextProvider.get());
    injectSourceFactory(instance, sourceFactoryProvider.get());
    injectPlaySongList(instance, playSongListUseCaseProvider.get());
    injectAddSongList2End(instance, addSongListToEndUseCaseProvider.get());
    injectCleanPlayList(instance, cleanPlayListUseCaseProvider.get());
    // If any provider throws, the fields after it stay unset, because the setters run one after
    // another with no rollback.
    injectSetPlayList(instance, setPlayListUseCaseProvider.get());
  }

  @ApplicationContext
  @InjectedFieldSignature("com.tencent.qqmusicwatch.songlist.SongListViewModel.context")
  public static void injectContext(SongListViewModel instance, Context context) {
    // Direct field writes need these fields to be non-private and reachable from this package;
    // making one private breaks its setter.
    instance.context = context;
  }

  /**
   * The annotation string names the field written below and must match the view model's field
   * name.
   */
  @InjectedFieldSignature("com.tencent.qqmusicwatch.songlist.SongListViewModel.sourceFactory")
  public static void injectSourceFactory(SongListViewModel instance,
      SongListDataSourceFactory sourceFactory) {
    instance.sourceFactory = sourceFactory;
  }

  @InjectedFieldSignature("com.tencent.qqmusicwatch.songlist.SongListViewModel.playSongList")
  public static void injectPlaySongList(SongListViewModel instance,
      PlaySongListUseCase playSongList) {
    instance.playSongList = playSongList;
  }

  @InjectedFieldSignature("com.tencent.qqmusicwatch.songlist.SongListViewModel.addSongList2End")
  public static void injectAddSongList2End(SongListViewModel instance,
      AddSongListToEndUseCase addSongList2End) {
    instance.addSongList2End = addSongList2End;
  }

  @InjectedFieldSignature("com.tencent.qqmusicwatch.songlist.SongListViewModel.cleanPlayList")
  public static void injectCleanPlayList(SongListViewModel instance,
      CleanPlayListUseCase cleanPlayList) {
    instance.cleanPlayList = cleanPlayList;
  }

  @InjectedFieldSignature("com.tencent.qqmusicwatch.songlist.SongListViewModel.setPlayList")
  public static void injectSetPlayList(SongListViewModel instance, SetPlayListUseCase setPlayList) {
    // Last setter in the order used by both injectMembers and SongListViewModel_Factory.get(); a
    // new injected field needs a setter here and a call in both places.
    instance.setPlayList = setPlayList;
  }
}
