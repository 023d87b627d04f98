/*
 * Registers UserViewModel with Hilt under one string key in two places: KeyModule adds the key to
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
    topLevelClass = UserViewModel.class
)
public final class UserViewModel_HiltModules {
  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      // Must stay equal to the StringKey in BindsModule below and to the class's fully qualified
      // name, so moving or renaming UserViewModel needs both strings changed together.
      return "com.tencent.qqmusicwatch.global.UserViewModel";
    }
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    @Binds
    @IntoMap
    @StringKey("com.tencent.qqmusicwatch.global.UserViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(UserViewModel viewModel);
  }
}
