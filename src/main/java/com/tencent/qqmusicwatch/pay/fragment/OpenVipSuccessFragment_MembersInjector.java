/*
 * Sets OpenVipSuccessFragment's refreshUserInfo field from a provider. Each injectMembers call
 * fetches one RefreshUserInfoUseCase and passes it to the static setter, which assigns the field
 * directly, so the field must be reachable from this package.
 */
package com.tencent.qqmusicwatch.pay.fragment;

import com.tencent.qqmusic.qqmusicwatch.usecase.user.RefreshUserInfoUseCase;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
public final class OpenVipSuccessFragment_MembersInjector implements MembersInjector<OpenVipSuccessFragment> {
  public final Provider<RefreshUserInfoUseCase> refreshUserInfoUseCaseProvider;

  public OpenVipSuccessFragment_MembersInjector(
      Provider<RefreshUserInfoUseCase> refreshUserInfoUseCaseProvider) {
    // Only stores the provider; no use case is fetched until injectMembers runs.
    this.refreshUserInfoUseCaseProvider = refreshUserInfoUseCaseProvider;
  }

  public static MembersInjector<OpenVipSuccessFragment> create(
      Provider<RefreshUserInfoUseCase> refreshUserInfoUseCaseProvider) {
    return new OpenVipSuccessFragment_MembersInjector(refreshUserInfoUseCaseProvider);
  }

  @Override
  public void injectMembers(OpenVipSuccessFragment instance) {
    injectRefreshUserInfo(instance, refreshUserInfoUseCaseProvider.get());
  }

  @InjectedFieldSignature("com.tencent.qqmusicwatch.pay.fragment.OpenVipSuccessFragment.refreshUserInfo")
  public static void injectRefreshUserInfo(OpenVipSuccessFragment instance,
      RefreshUserInfoUseCase refreshUserInfo) {
    // Assigns with no check, so a null use case is stored as it is and an earlier value is
    // overwritten.
    instance.refreshUserInfo = refreshUserInfo;
  }
}
