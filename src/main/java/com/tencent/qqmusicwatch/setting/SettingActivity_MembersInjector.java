/*
 * Fills SettingActivity's upload-log use case field from a provider. injectMembers asks the
 * provider for an instance on each call and stores it through the static injectUploadLogUseCase,
 * which other code can also call directly with an instance it already has.
 */
package com.tencent.qqmusicwatch.setting;

import com.tencent.qqmusic.qqmusicwatch.usecase.log.UploadLogUseCase;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
public final class SettingActivity_MembersInjector implements MembersInjector<SettingActivity> {
    /**
     * Queried once per injectMembers call; the instance it returns is what the activity keeps.
     */
    public final Provider<UploadLogUseCase> uploadLogUseCaseProvider;

    public SettingActivity_MembersInjector(Provider<UploadLogUseCase> provider) {
        this.uploadLogUseCaseProvider = provider;
    }

    public static MembersInjector<SettingActivity> create(Provider<UploadLogUseCase> provider) {
        return new SettingActivity_MembersInjector(provider);
    }

    @InjectedFieldSignature("com.tencent.qqmusicwatch.setting.SettingActivity.uploadLogUseCase")
    public static void injectUploadLogUseCase(SettingActivity settingActivity, UploadLogUseCase uploadLogUseCase) {
        settingActivity.uploadLogUseCase = uploadLogUseCase;
    }

    @Override // dagger.MembersInjector
    public void injectMembers(SettingActivity settingActivity) {
        injectUploadLogUseCase(settingActivity, this.uploadLogUseCaseProvider.get());
    }
}
