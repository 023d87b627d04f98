/*
 * Registers WatchPlayerViewModel with Hilt under one string key twice: KeyModule adds the key to
 * the KeySet in the activity-retained component, and BindsModule maps the same key to the view
 * model in the view-model component.
 */
package com.tencent.qqmusicwatch.global;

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

@OriginatingElement(
    topLevelClass = WatchPlayerViewModel.class
)
public final class WatchPlayerViewModel_HiltModules {
  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      // Must match the StringKey in BindsModule below and the class's fully qualified name, so
      // moving or renaming WatchPlayerViewModel means updating both strings together.
      return "com.tencent.qqmusicwatch.global.WatchPlayerViewModel";
    }
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    @Binds
    @IntoMap
    @StringKey("com.tencent.qqmusicwatch.global.WatchPlayerViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(WatchPlayerViewModel viewModel);
  }
}
