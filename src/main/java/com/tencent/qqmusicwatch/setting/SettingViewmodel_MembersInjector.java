/*
 * Sets SettingViewmodel's GetConfigUseCase and CleanCacheUseCase fields. injectMembers draws one
 * instance from each provider and writes it through the matching static setter, config first.
 * SettingViewmodel_Factory.get calls these same static setters after constructing the view model,
 * so both paths fill the fields the same way.
 */
package com.tencent.qqmusicwatch.setting;

import com.tencent.qqmusic.qqmusicwatch.usecase.global.CleanCacheUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.global.GetConfigUseCase;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
public final class SettingViewmodel_MembersInjector implements MembersInjector<SettingViewmodel> {
    public final Provider<CleanCacheUseCase> cleanCacheUseCaseProvider;
    public final Provider<GetConfigUseCase> getConfigUseCaseProvider;

    /**
     * Same argument order as SettingViewmodel_Factory's constructor: config provider, then cache
     * provider.
     */
    public SettingViewmodel_MembersInjector(Provider<GetConfigUseCase> provider, Provider<CleanCacheUseCase> provider2) {
        this.getConfigUseCaseProvider = provider;
        this.cleanCacheUseCaseProvider = provider2;
    }

    public static MembersInjector<SettingViewmodel> create(Provider<GetConfigUseCase> provider, Provider<CleanCacheUseCase> provider2) {
        return new SettingViewmodel_MembersInjector(provider, provider2);
    }

    /**
     * Writes the field directly, so SettingViewmodel.cleanCacheUseCase must stay visible to this
     * class and not be private.
     */
    @InjectedFieldSignature("com.tencent.qqmusicwatch.setting.SettingViewmodel.cleanCacheUseCase")
    public static void injectCleanCacheUseCase(SettingViewmodel settingViewmodel, CleanCacheUseCase cleanCacheUseCase) {
        settingViewmodel.cleanCacheUseCase = cleanCacheUseCase;
    }

    @InjectedFieldSignature("com.tencent.qqmusicwatch.setting.SettingViewmodel.getConfigUseCase")
    public static void injectGetConfigUseCase(SettingViewmodel settingViewmodel, GetConfigUseCase getConfigUseCase) {
        settingViewmodel.getConfigUseCase = getConfigUseCase;
    }

    @Override // dagger.MembersInjector
    public void injectMembers(SettingViewmodel settingViewmodel) {
        injectGetConfigUseCase(settingViewmodel, this.getConfigUseCaseProvider.get());
        // Each provider's get runs here, so a provider that fails aborts injection with the config
        // field already set.
        injectCleanCacheUseCase(settingViewmodel, this.cleanCacheUseCaseProvider.get());
    }
}
