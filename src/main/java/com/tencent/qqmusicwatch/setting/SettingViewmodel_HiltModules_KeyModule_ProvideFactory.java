/*
 * Supplies the view model key string from KeyModule as a Dagger factory. The factory holds no
 * state, so create always returns the one shared instance in InstanceHolder, and get delegates to
 * provideKey, which passes the string through checkNotNullFromProvides to reject a null.
 */
package com.tencent.qqmusicwatch.setting;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
public final class SettingViewmodel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {

    /**
     * Nested holder class, so the shared instance is built only when create first touches it.
     */
    public static final class InstanceHolder {
        public static final SettingViewmodel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SettingViewmodel_HiltModules_KeyModule_ProvideFactory();

        public static SettingViewmodel_HiltModules_KeyModule_ProvideFactory getInstance() {
            return INSTANCE;
        }
    }

    public static SettingViewmodel_HiltModules_KeyModule_ProvideFactory create() {
        return InstanceHolder.getInstance();
    }

    public static String provideKey() {
        return Preconditions.checkNotNullFromProvides(SettingViewmodel_HiltModules.KeyModule.provideViewModelKey());
    }

    @Override // javax.inject.Provider
    public String get() {
        return provideKey();
    }
}
