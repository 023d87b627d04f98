/*
 * Fills UploadFragment's uploadLog field from a provider of UploadLogUseCase. injectMembers draws
 * one instance per call and stores it through the static injectUploadLog, which can also be called
 * directly with an instance the caller already has.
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
public final class UploadFragment_MembersInjector implements MembersInjector<UploadFragment> {
    public final Provider<UploadLogUseCase> uploadLogProvider;

    public UploadFragment_MembersInjector(Provider<UploadLogUseCase> provider) {
        this.uploadLogProvider = provider;
    }

    public static MembersInjector<UploadFragment> create(Provider<UploadLogUseCase> provider) {
        return new UploadFragment_MembersInjector(provider);
    }

    /**
     * Plain field assignment with no null check, so a null argument leaves uploadLog null.
     */
    @InjectedFieldSignature("com.tencent.qqmusicwatch.setting.UploadFragment.uploadLog")
    public static void injectUploadLog(UploadFragment uploadFragment, UploadLogUseCase uploadLogUseCase) {
        uploadFragment.uploadLog = uploadLogUseCase;
    }

    @Override // dagger.MembersInjector
    public void injectMembers(UploadFragment uploadFragment) {
        injectUploadLog(uploadFragment, this.uploadLogProvider.get());
    }
}
