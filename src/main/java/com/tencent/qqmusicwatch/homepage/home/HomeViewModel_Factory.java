/*
 * Builds HomeViewModel in two steps: the constructor gets the Application, then the login and home
 * page data use cases are written into fields through HomeViewModel_MembersInjector's static
 * setters. Each get call produces a new instance and fetches fresh values from every Provider,
 * with no caching in this class.
 */
package com.tencent.qqmusicwatch.homepage.home;

import android.app.Application;

import com.tencent.qqmusic.qqmusicwatch.usecase.home.GetHomePageDataUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.user.GetUserIsLoginUseCase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
    public final Provider<Application> applicationProvider;

    public final Provider<GetUserIsLoginUseCase> isLoginUseCaseProvider;

    public final Provider<GetHomePageDataUseCase> homePageDataUseCaseProvider;

    public HomeViewModel_Factory(Provider<Application> applicationProvider,
                                 Provider<GetUserIsLoginUseCase> isLoginUseCaseProvider,
                                 Provider<GetHomePageDataUseCase> homePageDataUseCaseProvider) {
        this.applicationProvider = applicationProvider;
        this.isLoginUseCaseProvider = isLoginUseCaseProvider;
        this.homePageDataUseCaseProvider = homePageDataUseCaseProvider;
    }

    @Override
    public HomeViewModel get() {
        // The two use case fields are set only after construction, so they are not yet filled by
        // this factory while the HomeViewModel constructor runs.
        HomeViewModel instance = newInstance(applicationProvider.get());
        HomeViewModel_MembersInjector.injectIsLogIn(instance, isLoginUseCaseProvider.get());
        HomeViewModel_MembersInjector.injectHomePageShelfData(instance, homePageDataUseCaseProvider.get());
        return instance;
    }

    /**
     * Arguments are passed positionally to the constructor, so their order must match it.
     */
    public static HomeViewModel_Factory create(Provider<Application> applicationProvider,
                                               Provider<GetUserIsLoginUseCase> isLoginUseCaseProvider,
                                               Provider<GetHomePageDataUseCase> homePageDataUseCaseProvider) {
        return new HomeViewModel_Factory(applicationProvider, isLoginUseCaseProvider, homePageDataUseCaseProvider);
    }

    /**
     * Constructs only; callers using this alone get a view model with neither use case field set.
     */
    public static HomeViewModel newInstance(Application application) {
        return new HomeViewModel(application);
    }
}
