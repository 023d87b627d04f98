/*
 * Sets UserViewModel's three injected fields, the user-info, login-check and logout use cases, by
 * assigning them directly, so those fields must be reachable from this package. injectMembers
 * pulls one value from each stored provider and passes it to the matching static setter.
 * UserViewModel_Factory calls the same static setters itself rather than using an instance of this
 * class, so both paths write the fields identically.
 */
package com.tencent.qqmusicwatch.global;

import com.tencent.qqmusic.qqmusicwatch.usecase.user.GetUserInfoUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.user.GetUserIsLoginUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.user.LogoutUseCase;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
public final class UserViewModel_MembersInjector implements MembersInjector<UserViewModel> {
  public final Provider<GetUserInfoUseCase> getUserInfoUseCaseProvider;

  public final Provider<GetUserIsLoginUseCase> isUserIsLoginUseCaseProvider;

  public final Provider<LogoutUseCase> logoutUseCaseProvider;

  public UserViewModel_MembersInjector(Provider<GetUserInfoUseCase> getUserInfoUseCaseProvider,
      Provider<GetUserIsLoginUseCase> isUserIsLoginUseCaseProvider,
      Provider<LogoutUseCase> logoutUseCaseProvider) {
    this.getUserInfoUseCaseProvider = getUserInfoUseCaseProvider;
    this.isUserIsLoginUseCaseProvider = isUserIsLoginUseCaseProvider;
    this.logoutUseCaseProvider = logoutUseCaseProvider;
  }

  public static MembersInjector<UserViewModel> create(
      Provider<GetUserInfoUseCase> getUserInfoUseCaseProvider,
      Provider<GetUserIsLoginUseCase> isUserIsLoginUseCaseProvider,
      Provider<LogoutUseCase> logoutUseCaseProvider) {
    return new UserViewModel_MembersInjector(getUserInfoUseCaseProvider, isUserIsLoginUseCaseProvider, logoutUseCaseProvider);
  }

  @Override
  public void injectMembers(UserViewModel instance) {
    // Fields are written in the order user info, login check, logout; each call asks the providers
    // again, so a second injection overwrites the fields with whatever the providers return then.
    injectGetUserInfoUseCase(instance, getUserInfoUseCaseProvider.get());
    injectIsUserIsLoginUseCase(instance, isUserIsLoginUseCaseProvider.get());
    injectLogoutUseCase(instance, logoutUseCaseProvider.get());
  }

  /**
   * The annotation records which field the setter writes and must keep naming the field assigned
   * below if that field is renamed.
   */
  @InjectedFieldSignature("com.tencent.qqmusicwatch.global.UserViewModel.getUserInfoUseCase")
  public static void injectGetUserInfoUseCase(UserViewModel instance,
      GetUserInfoUseCase getUserInfoUseCase) {
    instance.getUserInfoUseCase = getUserInfoUseCase;
  }

  @InjectedFieldSignature("com.tencent.qqmusicwatch.global.UserViewModel.isUserIsLoginUseCase")
  public static void injectIsUserIsLoginUseCase(UserViewModel instance,
      GetUserIsLoginUseCase isUserIsLoginUseCase) {
    instance.isUserIsLoginUseCase = isUserIsLoginUseCase;
  }

  @InjectedFieldSignature("com.tencent.qqmusicwatch.global.UserViewModel.logoutUseCase")
  public static void injectLogoutUseCase(UserViewModel instance, LogoutUseCase logoutUseCase) {
    instance.logoutUseCase = logoutUseCase;
  }
}
