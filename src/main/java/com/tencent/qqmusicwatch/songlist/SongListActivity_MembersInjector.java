/*
 * Fills SongListActivity's one injected field. injectMembers pulls a GetPlaySongChangeFlowUseCase
 * from the stored provider and passes it to the static setter, which writes songChangeFlowUseCase
 * directly; create() builds the injector from that provider.
 */
package com.tencent.qqmusicwatch.songlist;

import com.tencent.qqmusic.qqmusicwatch.usecase.player.GetPlaySongChangeFlowUseCase;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
public final class SongListActivity_MembersInjector implements MembersInjector<SongListActivity> {
  public final Provider<GetPlaySongChangeFlowUseCase> songChangeFlowUseCaseProvider;

  public SongListActivity_MembersInjector(
      Provider<GetPlaySongChangeFlowUseCase> songChangeFlowUseCaseProvider) {
    this.songChangeFlowUseCaseProvider = songChangeFlowUseCaseProvider;
  }

  public static MembersInjector<SongListActivity> create(
      Provider<GetPlaySongChangeFlowUseCase> songChangeFlowUseCaseProvider) {
    return new SongListActivity_MembersInjector(songChangeFlowUseCaseProvider);
  }

  @Override
  public void injectMembers(SongListActivity instance) {
    // get() is called on every injection, so whether activities share one use case depends on the
    // binding's scope, not on this class.
    injectSongChangeFlowUseCase(instance, songChangeFlowUseCaseProvider.get());
  }

  @InjectedFieldSignature("com.tencent.qqmusicwatch.songlist.SongListActivity.songChangeFlowUseCase")
  public static void injectSongChangeFlowUseCase(SongListActivity instance,
      GetPlaySongChangeFlowUseCase songChangeFlowUseCase) {
    // A direct field write, so the field must be non-private and visible from this package.
    instance.songChangeFlowUseCase = songChangeFlowUseCase;
  }
}
