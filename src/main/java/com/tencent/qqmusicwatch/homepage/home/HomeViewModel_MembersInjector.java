/*
 * Writes the login and home page data use cases into a HomeViewModel's fields. injectMembers pulls
 * each value from its Provider and passes it to a static setter; HomeViewModel_Factory calls the
 * same setters directly after constructing the instance. Renaming either field therefore means
 * changing the setter, its InjectedFieldSignature string, and nothing in the factory unless the
 * setter name changes.
 */
package com.tencent.qqmusicwatch.homepage.home;

import com.tencent.qqmusic.qqmusicwatch.usecase.home.GetHomePageDataUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.user.GetUserIsLoginUseCase;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
public final class HomeViewModel_MembersInjector implements MembersInjector<HomeViewModel> {
    public final Provider<GetUserIsLoginUseCase> isLoginUseCaseProvider;

    public final Provider<GetHomePageDataUseCase> homePageDataUseCaseProvider;

    public HomeViewModel_MembersInjector(Provider<GetUserIsLoginUseCase> isLoginUseCaseProvider,
                                         Provider<GetHomePageDataUseCase> homePageDataUseCaseProvider) {
        this.isLoginUseCaseProvider = isLoginUseCaseProvider;
        this.homePageDataUseCaseProvider = homePageDataUseCaseProvider;
    }

    public static MembersInjector<HomeViewModel> create(
            Provider<GetUserIsLoginUseCase> isLoginUseCaseProvider,
            Provider<GetHomePageDataUseCase> homePageDataUseCaseProvider) {
        return new HomeViewModel_MembersInjector(isLoginUseCaseProvider, homePageDataUseCaseProvider);
    }

    @Override
    public void injectMembers(HomeViewModel instance) {
        // Login use case is set before home page data; a throwing Provider leaves the later field
        // unset.
        injectIsLogIn(instance, isLoginUseCaseProvider.get());
        injectHomePageShelfData(instance, homePageDataUseCaseProvider.get());
    }

    @InjectedFieldSignature("com.tencent.qqmusicwatch.homepage.home.HomeViewModel.isLogIn")
    public static void injectIsLogIn(HomeViewModel instance,
                                     GetUserIsLoginUseCase isLoginUseCase) {
        instance.isLogIn = isLoginUseCase;
    }

    /**
     * The home page data use case lands in the field named getHomePageShelfData.
     */
    @InjectedFieldSignature("com.tencent.qqmusicwatch.homepage.home.HomeViewModel.getHomePageShelfData")
    public static void injectHomePageShelfData(HomeViewModel instance,
                                               GetHomePageDataUseCase homePageShelfData) {
        instance.getHomePageShelfData = homePageShelfData;
    }
}
