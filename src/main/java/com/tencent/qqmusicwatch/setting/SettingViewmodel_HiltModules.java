/*
 * Registers SettingViewmodel with Hilt's view model lookup in two parts. KeyModule adds the class
 * name to the key set in the activity-retained component, and BindsModule maps that same string to
 * the view model in the view model component; the two strings must match for the view model to be
 * found by key.
 */
package com.tencent.qqmusicwatch.setting;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.hilt.codegen.OriginatingElement;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

@OriginatingElement(topLevelClass = SettingViewmodel.class)
public final class SettingViewmodel_HiltModules {

    @InstallIn({ActivityRetainedComponent.class})
    @dagger.Module
    public static final class KeyModule {
        @Provides
        @HiltViewModelMap.KeySet
        @IntoSet
        public static String provideViewModelKey() {
            return "com.tencent.qqmusicwatch.setting.SettingViewmodel";
        }
    }

    @InstallIn({ViewModelComponent.class})
    @dagger.Module
    public static abstract class BindsModule {
        @Binds
        @IntoMap
        @StringKey("com.tencent.qqmusicwatch.setting.SettingViewmodel")
        @HiltViewModelMap
        public abstract ViewModel binds(SettingViewmodel settingViewmodel);
    }
}
