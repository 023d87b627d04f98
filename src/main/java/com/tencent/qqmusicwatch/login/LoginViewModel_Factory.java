/*
 * Builds LoginViewModel instances for the dependency graph: get() constructs the view model from
 * the Application provider, then sets its three use-case fields through
 * LoginViewModel_MembersInjector's static setters. Each get() call pulls values from all four
 * providers and returns a new view model, so whether dependencies are shared depends on how those
 * providers are scoped. The constructor and create only store the providers; nothing is resolved
 * until get() runs.
 */
package com.tencent.qqmusicwatch.login;

import android.app.Application;

import com.tencent.qqmusic.qqmusicwatch.usecase.global.IsNetworkAvailableUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.login.GetQRCodeUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.login.GetQRStatusUseCase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class LoginViewModel_Factory
implements Factory<LoginViewModel> {
    public final Provider<Application> applicationProvider;
    public final Provider<GetQRCodeUseCase> getQRCodeUseCaseProvider;
    public final Provider<GetQRStatusUseCase> getQRStatusUseCaseProvider;
    public final Provider<IsNetworkAvailableUseCase> isNetworkAvailableUseCaseProvider;

    public LoginViewModel_Factory(Provider<Application> provider, Provider<GetQRCodeUseCase> provider2, Provider<GetQRStatusUseCase> provider3, Provider<IsNetworkAvailableUseCase> provider4) {
        this.applicationProvider = provider;
        this.getQRCodeUseCaseProvider = provider2;
        this.getQRStatusUseCaseProvider = provider3;
        this.isNetworkAvailableUseCaseProvider = provider4;
    }

    public static LoginViewModel_Factory create(Provider<Application> provider, Provider<GetQRCodeUseCase> provider2, Provider<GetQRStatusUseCase> provider3, Provider<IsNetworkAvailableUseCase> provider4) {
        return new LoginViewModel_Factory(provider, provider2, provider3, provider4);
    }

    /**
     * Only the Application goes through the constructor; the use cases arrive afterwards as field
     * assignments.
     */
    public static LoginViewModel newLoginViewModel(Application application) {
        return new LoginViewModel(application);
    }

    @Override
    public LoginViewModel get() {
        // The constructor runs first, before any use-case field has been assigned, so
        // LoginViewModel's constructor cannot use them.
        LoginViewModel loginViewModel = LoginViewModel_Factory.newLoginViewModel(this.applicationProvider.get());
        // Fields are filled in the order code use case, status use case, network check; each
        // setter only assigns one field, so the order does not change the result.
        LoginViewModel_MembersInjector.injectGetQRCodeUseCase(loginViewModel, this.getQRCodeUseCaseProvider.get());
        LoginViewModel_MembersInjector.injectGetQRStatusUseCase(loginViewModel, this.getQRStatusUseCaseProvider.get());
        LoginViewModel_MembersInjector.injectIsNetWorkAvailableUseCase(loginViewModel, this.isNetworkAvailableUseCaseProvider.get());
        return loginViewModel;
    }

}
