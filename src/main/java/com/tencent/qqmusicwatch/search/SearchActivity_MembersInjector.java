/*
 * Fills SearchActivity's six use-case fields from providers held since construction. On each call,
 * injectMembers takes one value from each provider and hands it to a static helper that assigns
 * the field directly, so the fields must be visible within the package. Field names differ from
 * the types they hold; for example, getCurrentListId holds a GetPlayListIdUseCase. Each helper's
 * signature string records the field name.
 */
package com.tencent.qqmusicwatch.search;

import com.tencent.qqmusic.qqmusicwatch.usecase.global.IsNetworkAvailableUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.kv.GetSearchHistoryUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.kv.PutSearchHistoryUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.player.AddSongListToEndUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.player.GetPlayListIdUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.player.GetPlaySongChangeFlowUseCase;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
public final class SearchActivity_MembersInjector implements MembersInjector<SearchActivity> {
  /**
   * Provider fields follow constructor order; because all six types differ, passing providers in
   * the wrong order fails to compile instead of crossing wires.
   */
  public final Provider<GetPlayListIdUseCase> getPlayListIdUseCaseProvider;

  public final Provider<GetSearchHistoryUseCase> getSearchHistoryUseCaseProvider;

  public final Provider<PutSearchHistoryUseCase> putSearchHistoryUseCaseProvider;

  public final Provider<IsNetworkAvailableUseCase> isNetworkAvailableUseCaseProvider;

  public final Provider<AddSongListToEndUseCase> addSongListToEndUseCaseProvider;

  public final Provider<GetPlaySongChangeFlowUseCase> getPlaySongChangeFlowUseCaseProvider;

  /**
   * Takes the providers in the same order as create() below, which only forwards them, so both
   * parameter lists must change together when a field is added.
   */
  public SearchActivity_MembersInjector(
      Provider<GetPlayListIdUseCase> getPlayListIdUseCaseProvider,
      Provider<GetSearchHistoryUseCase> getSearchHistoryUseCaseProvider,
      Provider<PutSearchHistoryUseCase> putSearchHistoryUseCaseProvider,
      Provider<IsNetworkAvailableUseCase> isNetworkAvailableUseCaseProvider,
      Provider<AddSongListToEndUseCase> addSongListToEndUseCaseProvider,
      Provider<GetPlaySongChangeFlowUseCase> getPlaySongChangeFlowUseCaseProvider) {
    this.getPlayListIdUseCaseProvider = getPlayListIdUseCaseProvider;
    this.getSearchHistoryUseCaseProvider = getSearchHistoryUseCaseProvider;
    this.putSearchHistoryUseCaseProvider = putSearchHistoryUseCaseProvider;
    this.isNetworkAvailableUseCaseProvider = isNetworkAvailableUseCaseProvider;
    this.addSongListToEndUseCaseProvider = addSongListToEndUseCaseProvider;
    this.getPlaySongChangeFlowUseCaseProvider = getPlaySongChangeFlowUseCaseProvider;
  }

  public static MembersInjector<SearchActivity> create(
      Provider<GetPlayListIdUseCase> getPlayListIdUseCaseProvider,
      Provider<GetSearchHistoryUseCase> getSearchHistoryUseCaseProvider,
      Provider<PutSearchHistoryUseCase> putSearchHistoryUseCaseProvider,
      Provider<IsNetworkAvailableUseCase> isNetworkAvailableUseCaseProvider,
      Provider<AddSongListToEndUseCase> addSongListToEndUseCaseProvider,
      Provider<GetPlaySongChangeFlowUseCase> getPlaySongChangeFlowUseCaseProvider) {
    return new SearchActivity_MembersInjector(getPlayListIdUseCaseProvider, getSearchHistoryUseCaseProvider, putSearchHistoryUseCaseProvider, isNetworkAvailableUseCaseProvider, addSongListToEndUseCaseProvider, getPlaySongChangeFlowUseCaseProvider);
  }

  @Override
  public void injectMembers(SearchActivity instance) {
    // Values are pulled and assigned one at a time in this order; if any provider throws, the
    // fields before it are already set and the rest keep their old values.
    injectGetCurrentListId(instance, getPlayListIdUseCaseProvider.get());
    injectGetSearchHistory(instance, getSearchHistoryUseCaseProvider.get());
    // The PutSearchHistoryUseCase is stored under the name setSearchHistory, not under a name
    // matching its type.
    injectSetSearchHistory(instance, putSearchHistoryUseCaseProvider.get());
    injectIsNetworkAvailable(instance, isNetworkAvailableUseCaseProvider.get());
    injectAddSongList2End(instance, addSongListToEndUseCaseProvider.get());
    injectSongChangeFlowUseCase(instance, getPlaySongChangeFlowUseCaseProvider.get());
  }

  /**
   * The annotation string must name the real field; renaming getCurrentListId in SearchActivity
   * means updating this string as well.
   */
  @InjectedFieldSignature("com.tencent.qqmusicwatch.search.SearchActivity.getCurrentListId")
  public static void injectGetCurrentListId(SearchActivity instance,
      GetPlayListIdUseCase getCurrentListId) {
    instance.getCurrentListId = getCurrentListId;
  }

  @InjectedFieldSignature("com.tencent.qqmusicwatch.search.SearchActivity.getSearchHistory")
  public static void injectGetSearchHistory(SearchActivity instance,
      GetSearchHistoryUseCase getSearchHistory) {
    instance.getSearchHistory = getSearchHistory;
  }

  @InjectedFieldSignature("com.tencent.qqmusicwatch.search.SearchActivity.setSearchHistory")
  public static void injectSetSearchHistory(SearchActivity instance,
      PutSearchHistoryUseCase setSearchHistory) {
    instance.setSearchHistory = setSearchHistory;
  }

  @InjectedFieldSignature("com.tencent.qqmusicwatch.search.SearchActivity.isNetworkAvailable")
  public static void injectIsNetworkAvailable(SearchActivity instance,
      IsNetworkAvailableUseCase isNetworkAvailable) {
    instance.isNetworkAvailable = isNetworkAvailable;
  }

  /**
   * The AddSongListToEndUseCase is stored as addSongList2End; search for this spelling when
   * tracing where it is used.
   */
  @InjectedFieldSignature("com.tencent.qqmusicwatch.search.SearchActivity.addSongList2End")
  public static void injectAddSongList2End(SearchActivity instance,
      AddSongListToEndUseCase addSongList2End) {
    instance.addSongList2End = addSongList2End;
  }

  /**
   * The GetPlaySongChangeFlowUseCase goes into songChangeFlowUseCase. It is the only field here
   * whose name drops the verb prefix of its type and keeps the UseCase suffix.
   */
  @InjectedFieldSignature("com.tencent.qqmusicwatch.search.SearchActivity.songChangeFlowUseCase")
  public static void injectSongChangeFlowUseCase(SearchActivity instance,
      GetPlaySongChangeFlowUseCase songChangeFlowUseCase) {
    instance.songChangeFlowUseCase = songChangeFlowUseCase;
  }
}
