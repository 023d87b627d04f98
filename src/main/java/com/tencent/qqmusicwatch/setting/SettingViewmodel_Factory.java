/*
 * Builds SettingViewmodel instances: get creates the view model with its no-argument constructor
 * and then sets its two use case fields through SettingViewmodel_MembersInjector's static setters.
 * Each get call yields a new view model and asks each provider once.
 */
package com.tencent.qqmusicwatch.setting;

import com.tencent.qqmusic.qqmusicwatch.usecase.global.CleanCacheUseCase;
import com.tencent.qqmusic.qqmusicwatch.usecase.global.GetConfigUseCase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class SettingViewmodel_Factory implements Factory<SettingViewmodel> {
    public final Provider<CleanCacheUseCase> cleanCacheUseCaseProvider;
    public final Provider<GetConfigUseCase> getConfigUseCaseProvider;

    /**
     * Parameter order is config provider first, then cache provider, while the fields are declared
     * the other way round; callers of create must follow the parameter order.
     */
    public SettingViewmodel_Factory(Provider<GetConfigUseCase> provider, Provider<CleanCacheUseCase> provider2) {
        this.getConfigUseCaseProvider = provider;
        this.cleanCacheUseCaseProvider = provider2;
    }

    public static SettingViewmodel_Factory create(Provider<GetConfigUseCase> provider, Provider<CleanCacheUseCase> provider2) {
        return new SettingViewmodel_Factory(provider, provider2);
    }

    public static SettingViewmodel newInstance() {
        return new SettingViewmodel();
    }

    @Override // javax.inject.Provider
    public SettingViewmodel get() {
        SettingViewmodel settingViewmodelNewInstance = newInstance();
        // Fields are set right after construction, so the view model's constructor cannot use
        // either use case yet.
        SettingViewmodel_MembersInjector.injectGetConfigUseCase(settingViewmodelNewInstance, this.getConfigUseCaseProvider.get());
        SettingViewmodel_MembersInjector.injectCleanCacheUseCase(settingViewmodelNewInstance, this.cleanCacheUseCaseProvider.get());
        return settingViewmodelNewInstance;
    }
}
