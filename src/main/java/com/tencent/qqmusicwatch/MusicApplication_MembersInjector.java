/*
 * Fills the ten injected fields of MusicApplication with use-case instances. It is built, through
 * create or the constructor, with one Provider per field. injectMembers calls get() on each
 * provider and passes the result to a static setter that writes the matching field. The setters
 * can also be called on their own, and each @InjectedFieldSignature tag names the field its setter
 * writes. Because the setters assign the fields directly from this class, those fields must not be
 * private.
 */
package com.tencent.qqmusicwatch;

import com.tencent.qqmusic.qqmusicwatch.usecase.activity.CleanActivityUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.activity.GetCurrentActivityUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.activity.UpdateActivityUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.global.GetConfigUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.global.GetMsgEventUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.global.GetNetWorkErrorFlowUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.player.GetIsPlayIngUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.player.GetPlaySongChangeFlowUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.player.GetPlayStateChangeFlowUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.user.GetUserIsLoginUseCase;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
public final class MusicApplication_MembersInjector implements MembersInjector<MusicApplication> {
  /**
   * Each provider is called once per injectMembers call. Whether it returns a new use case or a
   * shared one depends on how the component scopes that binding.
   */
  public final Provider<GetCurrentActivityUseCase> getCurrentActivityUseCaseProvider;

  public final Provider<UpdateActivityUseCase> updateActivityUseCaseProvider;

  public final Provider<CleanActivityUseCase> cleanActivityUseCaseProvider;

  /**
   * Its value goes into the field getEventUseCase.
   */
  public final Provider<GetMsgEventUseCase> getMsgEventUseCaseProvider;

  public final Provider<GetUserIsLoginUseCase> getUserIsLoginUseCaseProvider;

  public final Provider<GetPlaySongChangeFlowUseCase> getPlaySongChangeFlowUseCaseProvider;

  public final Provider<GetPlayStateChangeFlowUseCase> getPlayStateChangeFlowUseCaseProvider;

  public final Provider<GetConfigUseCase> getConfigUseCaseProvider;

  /**
   * Its value goes into the field getApkMsgEventUseCase, so follow the type rather than the field
   * name when tracing network-error handling.
   */
  public final Provider<GetNetWorkErrorFlowUseCase> getNetWorkErrorFlowUseCaseProvider;

  /**
   * Its value goes into the field isPlayerPlaying, which holds the use case itself, not a boolean.
   */
  public final Provider<GetIsPlayIngUseCase> getIsPlayIngUseCaseProvider;

  /**
   * Only stores the providers and does not call them, so no use case is created until
   * injectMembers runs.
   */
  public MusicApplication_MembersInjector(
      Provider<GetCurrentActivityUseCase> getCurrentActivityUseCaseProvider,
      Provider<UpdateActivityUseCase> updateActivityUseCaseProvider,
      Provider<CleanActivityUseCase> cleanActivityUseCaseProvider,
      Provider<GetMsgEventUseCase> getMsgEventUseCaseProvider,
      Provider<GetUserIsLoginUseCase> getUserIsLoginUseCaseProvider,
      Provider<GetPlaySongChangeFlowUseCase> getPlaySongChangeFlowUseCaseProvider,
      Provider<GetPlayStateChangeFlowUseCase> getPlayStateChangeFlowUseCaseProvider,
      Provider<GetConfigUseCase> getConfigUseCaseProvider,
      Provider<GetNetWorkErrorFlowUseCase> getNetWorkErrorFlowUseCaseProvider,
      Provider<GetIsPlayIngUseCase> getIsPlayIngUseCaseProvider) {
    this.getCurrentActivityUseCaseProvider = getCurrentActivityUseCaseProvider;
    this.updateActivityUseCaseProvider = updateActivityUseCaseProvider;
    this.cleanActivityUseCaseProvider = cleanActivityUseCaseProvider;
    this.getMsgEventUseCaseProvider = getMsgEventUseCaseProvider;
    this.getUserIsLoginUseCaseProvider = getUserIsLoginUseCaseProvider;
    this.getPlaySongChangeFlowUseCaseProvider = getPlaySongChangeFlowUseCaseProvider;
    this.getPlayStateChangeFlowUseCaseProvider = getPlayStateChangeFlowUseCaseProvider;
    this.getConfigUseCaseProvider = getConfigUseCaseProvider;
    this.getNetWorkErrorFlowUseCaseProvider = getNetWorkErrorFlowUseCaseProvider;
    this.getIsPlayIngUseCaseProvider = getIsPlayIngUseCaseProvider;
  }

  /**
   * Static factory that passes its arguments on unchanged, in the same order as the constructor.
   */
  public static MembersInjector<MusicApplication> create(
      Provider<GetCurrentActivityUseCase> getCurrentActivityUseCaseProvider,
      Provider<UpdateActivityUseCase> updateActivityUseCaseProvider,
      Provider<CleanActivityUseCase> cleanActivityUseCaseProvider,
      Provider<GetMsgEventUseCase> getMsgEventUseCaseProvider,
      Provider<GetUserIsLoginUseCase> getUserIsLoginUseCaseProvider,
      Provider<GetPlaySongChangeFlowUseCase> getPlaySongChangeFlowUseCaseProvider,
      Provider<GetPlayStateChangeFlowUseCase> getPlayStateChangeFlowUseCaseProvider,
      Provider<GetConfigUseCase> getConfigUseCaseProvider,
      Provider<GetNetWorkErrorFlowUseCase> getNetWorkErrorFlowUseCaseProvider,
      Provider<GetIsPlayIngUseCase> getIsPlayIngUseCaseProvider) {
    return new MusicApplication_MembersInjector(getCurrentActivityUseCaseProvider, updateActivityUseCaseProvider, cleanActivityUseCaseProvider, getMsgEventUseCaseProvider, getUserIsLoginUseCaseProvider, getPlaySongChangeFlowUseCaseProvider, getPlayStateChangeFlowUseCaseProvider, getConfigUseCaseProvider, getNetWorkErrorFlowUseCaseProvider, getIsPlayIngUseCaseProvider);
  }

  /**
   * Each get() runs just before its setter. If a provider throws, the fields set before it keep
   * their new values and the fields after it stay as they were.
   */
  @Override
  public void injectMembers(MusicApplication instance) {
    injectGetCurrentActivityUseCase(instance, getCurrentActivityUseCaseProvider.get());
    injectUpdateActivity(instance, updateActivityUseCaseProvider.get());
    injectCleanActivity(instance, cleanActivityUseCaseProvider.get());
    injectGetEventUseCase(instance, getMsgEventUseCaseProvider.get());
    injectGetIsLoginUseCase(instance, getUserIsLoginUseCaseProvider.get());
    injectGetMPlaySongFlow(instance, getPlaySongChangeFlowUseCaseProvider.get());
    injectGetMStateFlow(instance, getPlayStateChangeFlowUseCaseProvider.get());
    injectGetMConfigUseCase(instance, getConfigUseCaseProvider.get());
    injectGetApkMsgEventUseCase(instance, getNetWorkErrorFlowUseCaseProvider.get());
    injectIsPlayerPlaying(instance, getIsPlayIngUseCaseProvider.get());
  }

  /**
   * Writes straight to the field with no null check, so a null from a provider is stored as is.
   * The other setters below follow the same pattern.
   */
  @InjectedFieldSignature("com.tencent.qqmusicwatch.MusicApplication.cleanActivity")
  public static void injectCleanActivity(MusicApplication instance,
      CleanActivityUseCase cleanActivity) {
    instance.cleanActivity = cleanActivity;
  }

  /**
   * Takes the network-error flow use case even though the target field is named
   * getApkMsgEventUseCase.
   */
  @InjectedFieldSignature("com.tencent.qqmusicwatch.MusicApplication.getApkMsgEventUseCase")
  public static void injectGetApkMsgEventUseCase(MusicApplication instance,
      GetNetWorkErrorFlowUseCase getApkMsgEventUseCase) {
    instance.getApkMsgEventUseCase = getApkMsgEventUseCase;
  }

  @InjectedFieldSignature("com.tencent.qqmusicwatch.MusicApplication.getCurrentActivityUseCase")
  public static void injectGetCurrentActivityUseCase(MusicApplication instance,
      GetCurrentActivityUseCase getCurrentActivityUseCase) {
    instance.getCurrentActivityUseCase = getCurrentActivityUseCase;
  }

  @InjectedFieldSignature("com.tencent.qqmusicwatch.MusicApplication.getEventUseCase")
  public static void injectGetEventUseCase(MusicApplication instance,
      GetMsgEventUseCase getEventUseCase) {
    instance.getEventUseCase = getEventUseCase;
  }

  @InjectedFieldSignature("com.tencent.qqmusicwatch.MusicApplication.getIsLoginUseCase")
  public static void injectGetIsLoginUseCase(MusicApplication instance,
      GetUserIsLoginUseCase getIsLoginUseCase) {
    instance.getIsLoginUseCase = getIsLoginUseCase;
  }

  @InjectedFieldSignature("com.tencent.qqmusicwatch.MusicApplication.getMConfigUseCase")
  public static void injectGetMConfigUseCase(MusicApplication instance,
      GetConfigUseCase getMConfigUseCase) {
    instance.getMConfigUseCase = getMConfigUseCase;
  }

  @InjectedFieldSignature("com.tencent.qqmusicwatch.MusicApplication.getMPlaySongFlow")
  public static void injectGetMPlaySongFlow(MusicApplication instance,
      GetPlaySongChangeFlowUseCase getMPlaySongFlow) {
    instance.getMPlaySongFlow = getMPlaySongFlow;
  }

  @InjectedFieldSignature("com.tencent.qqmusicwatch.MusicApplication.getMStateFlow")
  public static void injectGetMStateFlow(MusicApplication instance,
      GetPlayStateChangeFlowUseCase getMStateFlow) {
    instance.getMStateFlow = getMStateFlow;
  }

  /**
   * Stores the use case object in isPlayerPlaying; callers read the playing state through that use
   * case.
   */
  @InjectedFieldSignature("com.tencent.qqmusicwatch.MusicApplication.isPlayerPlaying")
  public static void injectIsPlayerPlaying(MusicApplication instance,
      GetIsPlayIngUseCase isPlayerPlaying) {
    instance.isPlayerPlaying = isPlayerPlaying;
  }

  @InjectedFieldSignature("com.tencent.qqmusicwatch.MusicApplication.updateActivity")
  public static void injectUpdateActivity(MusicApplication instance,
      UpdateActivityUseCase updateActivity) {
    instance.updateActivity = updateActivity;
  }
}
