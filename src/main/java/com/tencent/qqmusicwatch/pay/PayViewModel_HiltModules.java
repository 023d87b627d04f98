/*
 * Registers PayViewModel with Hilt through two Dagger modules. KeyModule adds the view model's
 * class name to the key set in the activity-retained component. BindsModule maps that same string
 * key to the view model in the view-model component. The two strings must stay identical, or the
 * key set and the map will not refer to the same view model.
 */
package com.tencent.qqmusicwatch.pay;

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

@OriginatingElement(topLevelClass = PayViewModel.class)
public final class PayViewModel_HiltModules {
  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.tencent.qqmusicwatch.pay.PayViewModel";
    }
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.tencent.qqmusicwatch.pay.PayViewModel")
    public abstract ViewModel binds(PayViewModel vm);
  }
}
