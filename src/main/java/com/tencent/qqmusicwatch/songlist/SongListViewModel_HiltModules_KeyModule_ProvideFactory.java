/*
 * Dagger factory for the view-model key string. get() and provideKey() both call
 * KeyModule.provideViewModelKey and check that the result is non-null; create() returns the single
 * shared instance held by InstanceHolder.
 */
package com.tencent.qqmusicwatch.songlist;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
public final class SongListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provideKey();
  }

  public static SongListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.getInstance();
  }

  public static String provideKey() {
    // A null from the module method makes checkNotNullFromProvides throw instead of letting null
    // into the key set.
    return Preconditions.checkNotNullFromProvides(SongListViewModel_HiltModules.KeyModule.provideViewModelKey());
  }

  public static final class InstanceHolder {
    /**
     * Created when InstanceHolder is first initialized, so every create() call returns this same
     * object.
     */
    public static final SongListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SongListViewModel_HiltModules_KeyModule_ProvideFactory();

    public static SongListViewModel_HiltModules_KeyModule_ProvideFactory getInstance() {
      return INSTANCE;
    }
  }
}
