/*
 * Registers HomeViewModel with Hilt's view model lookup in two halves. KeyModule adds the class
 * name to a key set in the activity-retained component, and BindsModule maps that same string to
 * the instance in the view model component. Both strings must match each other and the class's
 * fully qualified name, or the view model cannot be found.
 */
package com.tencent.qqmusicwatch.homepage.home;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.hilt.codegen.OriginatingElement;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

@OriginatingElement(
        topLevelClass = HomeViewModel.class
)
public final class HomeViewModel_HiltModules {
    @InstallIn(ActivityRetainedComponent.class)
    @Module
    public static final class KeyModule {
        @Provides
        @IntoSet
        @HiltViewModelMap.KeySet
        public static String provide() {
            return "com.tencent.qqmusicwatch.homepage.home.HomeViewModel";
        }
    }

    @InstallIn(ViewModelComponent.class)
    @Module
    public static abstract class BindsModule {
        @Binds
        @IntoMap
        @StringKey("com.tencent.qqmusicwatch.homepage.home.HomeViewModel")
        @HiltViewModelMap
        public abstract ViewModel provide(HomeViewModel vm);
    }
}
