/*
 * Registers LoginViewModel with Hilt's view-model lookup: BindsModule puts the instance into a map
 * keyed by its fully qualified class name in the ViewModelComponent, and KeyModule adds the same
 * name to a key set in the ActivityRetainedComponent. The two strings must match exactly, since
 * the key set and the map are looked up by the same name.
 */
package com.tencent.qqmusicwatch.login;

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

@OriginatingElement(topLevelClass=LoginViewModel.class)
public final class LoginViewModel_HiltModules {

    @dagger.Module
    @InstallIn(value={ViewModelComponent.class})
    public abstract static class BindsModule {

        // Binds maps the concrete LoginViewModel to ViewModel with no method body; the StringKey
        // must stay identical to the string KeyModule.provide returns.
        @Binds
        @IntoMap
        @StringKey(value="com.tencent.qqmusicwatch.login.LoginViewModel")
        @HiltViewModelMap
        public abstract ViewModel binds(LoginViewModel viewModel);
    }

    @dagger.Module
    @InstallIn(value={ActivityRetainedComponent.class})
    public static final class KeyModule {

        @Provides
        @IntoSet
        @HiltViewModelMap.KeySet
        public static String provide() {
            // Renaming or moving LoginViewModel means updating this literal and the StringKey
            // above together.
            return "com.tencent.qqmusicwatch.login.LoginViewModel";
        }
    }

}
