/*
 * Sets LoginViewModel's three use-case fields after construction: each static inject method
 * assigns one field directly, and injectMembers pulls a value from each stored provider and passes
 * it to those methods. LoginViewModel_Factory calls the static setters itself rather than using an
 * instance of this class, so both paths write the same fields. The InjectedFieldSignature strings
 * name the target fields, which must keep those names and stay non-private for the direct
 * assignments to compile.
 */
package com.tencent.qqmusicwatch.login;

import com.tencent.qqmusic.qqmusicwatch.usecase.global.IsNetworkAvailableUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.login.GetQRCodeUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.login.GetQRStatusUseCase;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
public final class LoginViewModel_MembersInjector
implements MembersInjector<LoginViewModel> {
    /**
     * Providers are stored and only queried inside injectMembers, so each injection takes whatever
     * values they supply at that moment.
     */
    public final Provider<GetQRCodeUseCase> getQRCodeUseCaseProvider;
    public final Provider<GetQRStatusUseCase> getQRStatusUseCaseProvider;
    public final Provider<IsNetworkAvailableUseCase> isNetWorkAvailableUseCaseProvider;

    public LoginViewModel_MembersInjector(Provider<GetQRCodeUseCase> provider, Provider<GetQRStatusUseCase> provider2, Provider<IsNetworkAvailableUseCase> provider3) {
        this.getQRCodeUseCaseProvider = provider;
        this.getQRStatusUseCaseProvider = provider2;
        this.isNetWorkAvailableUseCaseProvider = provider3;
    }

    /**
     * Returns the interface type, so callers see only injectMembers.
     */
    public static MembersInjector<LoginViewModel> create(Provider<GetQRCodeUseCase> provider, Provider<GetQRStatusUseCase> provider2, Provider<IsNetworkAvailableUseCase> provider3) {
        return new LoginViewModel_MembersInjector(provider, provider2, provider3);
    }

    @InjectedFieldSignature(value="com.tencent.qqmusicwatch.login.LoginViewModel.getQRCodeUseCase")
    public static void injectGetQRCodeUseCase(LoginViewModel loginViewModel, GetQRCodeUseCase getQRCodeUseCase) {
        loginViewModel.getQRCodeUseCase = getQRCodeUseCase;
    }

    @InjectedFieldSignature(value="com.tencent.qqmusicwatch.login.LoginViewModel.getQRStatusUseCase")
    public static void injectGetQRStatusUseCase(LoginViewModel loginViewModel, GetQRStatusUseCase getQRStatusUseCase) {
        loginViewModel.getQRStatusUseCase = getQRStatusUseCase;
    }

    /**
     * The target field is isNetWorkAvailable, with a capital W, while the type is
     * IsNetworkAvailableUseCase; the annotation string follows the field's spelling.
     */
    @InjectedFieldSignature(value="com.tencent.qqmusicwatch.login.LoginViewModel.isNetWorkAvailable")
    public static void injectIsNetWorkAvailableUseCase(LoginViewModel loginViewModel, IsNetworkAvailableUseCase isNetworkAvailableUseCase) {
        // Plain assignment with no null check; a null from the provider is stored as is.
        loginViewModel.isNetWorkAvailable = isNetworkAvailableUseCase;
    }

    @Override
    public void injectMembers(LoginViewModel loginViewModel) {
        // Same order as LoginViewModel_Factory.get: code use case, status use case, then network
        // check.
        LoginViewModel_MembersInjector.injectGetQRCodeUseCase(loginViewModel, this.getQRCodeUseCaseProvider.get());
        LoginViewModel_MembersInjector.injectGetQRStatusUseCase(loginViewModel, this.getQRStatusUseCaseProvider.get());
        LoginViewModel_MembersInjector.injectIsNetWorkAvailableUseCase(loginViewModel, this.isNetWorkAvailableUseCaseProvider.get());
    }
}
