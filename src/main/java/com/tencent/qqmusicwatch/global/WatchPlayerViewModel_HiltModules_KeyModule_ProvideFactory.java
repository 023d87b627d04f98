/*
 * Supplies the WatchPlayerViewModel key string as a Dagger Factory by delegating to
 * KeyModule.provide and checking the result for null. With no state of its own, the factory is
 * shared through a single instance returned by create.
 */
package com.tencent.qqmusicwatch.global;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
public final class WatchPlayerViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static WatchPlayerViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.getInstance();
  }

  public static String provide() {
    // checkNotNullFromProvides throws NullPointerException if the provides method returned null;
    // otherwise the string is returned unchanged.
    return Preconditions.checkNotNullFromProvides(WatchPlayerViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The JVM initialises this holder on first use, so INSTANCE is created once and only when create
   * is first called.
   */
  public static final class InstanceHolder {
    public static final WatchPlayerViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new WatchPlayerViewModel_HiltModules_KeyModule_ProvideFactory();

    public static WatchPlayerViewModel_HiltModules_KeyModule_ProvideFactory getInstance() {
      return INSTANCE;
    }
  }
}
