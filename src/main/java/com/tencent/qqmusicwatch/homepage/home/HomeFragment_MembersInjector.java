/*
 * Fills five dependency fields of HomeFragment, one from each Provider. injectMembers calls the
 * static setters in a fixed order, pulling a fresh value from each Provider at that moment, so
 * whether an instance is new or shared depends on how each binding is scoped. The static setters
 * write package-visible fields directly, so the fields in HomeFragment must stay non-private and
 * keep the names given in the InjectedFieldSignature strings.
 */
package com.tencent.qqmusicwatch.homepage.home;

import com.tencent.qqmusic.qqmusicwatch.usecase.global.IsNetworkAvailableUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.player.GetIsPlayIngUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.player.GetPlayListUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.player.PlayActionInvokeUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.songlist.SongListDataSourceFactory;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
public final class HomeFragment_MembersInjector implements MembersInjector<HomeFragment> {
    /**
     * One Provider per injected field; they are stored unchanged and only read when injectMembers
     * runs.
     */
    public final Provider<SongListDataSourceFactory> sourceFactoryProvider;

    public final Provider<PlayActionInvokeUseCase> playActionUseCaseProvider;

    public final Provider<GetPlayListUseCase> currentPlayListUseCaseProvider;

    public final Provider<GetIsPlayIngUseCase> isPlayUseCaseProvider;

    public final Provider<IsNetworkAvailableUseCase> isNetworkAvailableUseCaseProvider;

    /**
     * Parameter order matters: create passes the providers positionally in this same order.
     */
    public HomeFragment_MembersInjector(Provider<SongListDataSourceFactory> sourceFactoryProvider,
                                        Provider<PlayActionInvokeUseCase> playActionUseCaseProvider, Provider<GetPlayListUseCase> currentPlayListUseCaseProvider, Provider<GetIsPlayIngUseCase> isPlayUseCaseProvider, Provider<IsNetworkAvailableUseCase> isNetworkAvailableUseCaseProvider) {
        this.sourceFactoryProvider = sourceFactoryProvider;
        this.playActionUseCaseProvider = playActionUseCaseProvider;
        this.currentPlayListUseCaseProvider = currentPlayListUseCaseProvider;
        this.isPlayUseCaseProvider = isPlayUseCaseProvider;
        this.isNetworkAvailableUseCaseProvider = isNetworkAvailableUseCaseProvider;
    }

    /**
     * Returns a new injector each time; it holds no state beyond the five providers.
     */
    public static MembersInjector<HomeFragment> create(
            Provider<SongListDataSourceFactory> sourceFactoryProvider,
            Provider<PlayActionInvokeUseCase> playActionUseCaseProvider,
            Provider<GetPlayListUseCase> currentPlayListUseCaseProvider,
            Provider<GetIsPlayIngUseCase> isPlayUseCaseProvider,
            Provider<IsNetworkAvailableUseCase> isNetworkAvailableUseCaseProvider) {
        return new HomeFragment_MembersInjector(sourceFactoryProvider, playActionUseCaseProvider, currentPlayListUseCaseProvider, isPlayUseCaseProvider, isNetworkAvailableUseCaseProvider);
    }

    /**
     * Setters run in declaration order; a Provider that throws stops the sequence, leaving the
     * later fields unset.
     */
    @Override
    public void injectMembers(HomeFragment instance) {
        injectSourceFactory(instance, sourceFactoryProvider.get());
        injectPlayActionUseCase(instance, playActionUseCaseProvider.get());
        injectCurrentPlayList(instance, currentPlayListUseCaseProvider.get());
        injectIsPlay(instance, isPlayUseCaseProvider.get());
        injectIsNetworkAvailable(instance, isNetworkAvailableUseCaseProvider.get());
    }

    /**
     * The annotation string must name the exact field the setter below writes; renaming the field
     * means changing both.
     */
    @InjectedFieldSignature("com.tencent.qqmusicwatch.homepage.home.HomeFragment.sourceFactory")
    public static void injectSourceFactory(HomeFragment instance,
                                           SongListDataSourceFactory sourceFactory) {
        instance.sourceFactory = sourceFactory;
    }

    @InjectedFieldSignature("com.tencent.qqmusicwatch.homepage.home.HomeFragment.playActionUseCase")
    public static void injectPlayActionUseCase(HomeFragment instance,
                                               PlayActionInvokeUseCase playActionUseCase) {
        instance.playActionUseCase = playActionUseCase;
    }

    /**
     * The provider called currentPlayList writes the field named getCurrentPlayList, so the setter
     * name and field name differ here.
     */
    @InjectedFieldSignature("com.tencent.qqmusicwatch.homepage.home.HomeFragment.getCurrentPlayList")
    public static void injectCurrentPlayList(HomeFragment instance,
                                             GetPlayListUseCase currentPlayList) {
        instance.getCurrentPlayList = currentPlayList;
    }

    /**
     * Likewise the GetIsPlayIngUseCase value lands in the field named isPlay.
     */
    @InjectedFieldSignature("com.tencent.qqmusicwatch.homepage.home.HomeFragment.isPlay")
    public static void injectIsPlay(HomeFragment instance, GetIsPlayIngUseCase isPlay) {
        instance.isPlay = isPlay;
    }

    @InjectedFieldSignature("com.tencent.qqmusicwatch.homepage.home.HomeFragment.isNetworkAvailable")
    public static void injectIsNetworkAvailable(HomeFragment instance,
                                                IsNetworkAvailableUseCase isNetworkAvailable) {
        instance.isNetworkAvailable = isNetworkAvailable;
    }
}
