/*
 * Registers SongListViewModel with Hilt's view-model lookup in two halves. KeyModule adds the
 * class-name string to the key set in the activity-retained component, and BindsModule maps that
 * same string to the view model in the view-model component.
 */
package com.tencent.qqmusicwatch.songlist;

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
    topLevelClass = SongListViewModel.class
)
public final class SongListViewModel_HiltModules {
  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provideViewModelKey() {
      // Must match BindsModule's StringKey exactly, because the key set and the map are joined by
      // this string.
      return "com.tencent.qqmusicwatch.songlist.SongListViewModel";
    }
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    @Binds
    @IntoMap
    @StringKey("com.tencent.qqmusicwatch.songlist.SongListViewModel")
    @HiltViewModelMap
    public abstract ViewModel bind(SongListViewModel viewModel);
  }
}
