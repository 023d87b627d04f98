/*
 * Builds UserViewModel for dependency injection. get() passes the message-event use case to the
 * constructor, then fills the user-info, login-check and logout use cases into fields through
 * UserViewModel_MembersInjector's static setters. Only providers are stored, so every get()
 * creates a new view model and asks each provider again for its value.
 */
package com.tencent.qqmusicwatch.global;

import com.tencent.qqmusic.qqmusicwatch.usecase.global.GetMsgEventUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.user.GetUserInfoUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.user.GetUserIsLoginUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.user.LogoutUseCase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class UserViewModel_Factory implements Factory<UserViewModel> {
  public final Provider<GetMsgEventUseCase> msgEventUseCaseProvider;

  public final Provider<GetUserInfoUseCase> userInfoUseCaseProvider;

  public final Provider<GetUserIsLoginUseCase> userIsLoginUseCaseProvider;

  public final Provider<LogoutUseCase> logoutUseCaseProvider;

  public UserViewModel_Factory(Provider<GetMsgEventUseCase> msgEventUseCaseProvider,
      Provider<GetUserInfoUseCase> userInfoUseCaseProvider,
      Provider<GetUserIsLoginUseCase> userIsLoginUseCaseProvider,
      Provider<LogoutUseCase> logoutUseCaseProvider) {
    this.msgEventUseCaseProvider = msgEventUseCaseProvider;
    this.userInfoUseCaseProvider = userInfoUseCaseProvider;
    this.userIsLoginUseCaseProvider = userIsLoginUseCaseProvider;
    this.logoutUseCaseProvider = logoutUseCaseProvider;
  }

  @Override
  public UserViewModel get() {
    // The constructor runs first and the three fields are assigned only after it returns, so on
    // this path UserViewModel's constructor cannot use any of them.
    UserViewModel instance = newInstance(msgEventUseCaseProvider.get());
    UserViewModel_MembersInjector.injectGetUserInfoUseCase(instance, userInfoUseCaseProvider.get());
    UserViewModel_MembersInjector.injectIsUserIsLoginUseCase(instance, userIsLoginUseCaseProvider.get());
    UserViewModel_MembersInjector.injectLogoutUseCase(instance, logoutUseCaseProvider.get());
    return instance;
  }

  public static UserViewModel_Factory create(
      Provider<GetMsgEventUseCase> msgEventUseCaseProvider,
      Provider<GetUserInfoUseCase> userInfoUseCaseProvider,
      Provider<GetUserIsLoginUseCase> userIsLoginUseCaseProvider,
      Provider<LogoutUseCase> logoutUseCaseProvider) {
    return new UserViewModel_Factory(msgEventUseCaseProvider, userInfoUseCaseProvider, userIsLoginUseCaseProvider, logoutUseCaseProvider);
  }

  /**
   * Takes only the constructor dependency; a view model built through this method alone has none
   * of the three injected fields set.
   */
  public static UserViewModel newInstance(GetMsgEventUseCase msgEventUseCase) {
    return new UserViewModel(msgEventUseCase);
  }
}
