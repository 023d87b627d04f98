/*
 * Base Application class that owns the app-wide singleton component and uses it to fill
 * MusicApplication's injected fields at startup. The component manager builds the component
 * through the supplier, passing an ApplicationContextModule that wraps this application.
 * generatedComponent() returns that component, and hiltInternalInject() casts it to
 * MusicApplication_GeneratedInjector to run the field injection. onCreate injects before calling
 * the superclass, so the fields are already set when the platform's Application.onCreate runs.
 */
package com.tencent.qqmusicwatch;

import android.app.Application;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_MusicApplication extends Application implements GeneratedComponentManagerHolder {
  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
      @Override
      public Object get() {
        return DaggerMusicApplication_HiltComponents_SingletonC.builder()
            .applicationContextModule(new ApplicationContextModule(Hilt_MusicApplication.this))
            .build();
      }
    });

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  private boolean injected = false;
  public void hiltInternalInject() {
    // The flag makes injection happen at most once per instance, so a repeated call cannot replace
    // fields that are already set.
    if (!injected) {
      injected = true;
      ((MusicApplication_GeneratedInjector) generatedComponent()).inject(((MusicApplication) UnsafeCasts.unsafeCast(this)));
    }
  }

  @Override
  @CallSuper
  public void onCreate() {
    hiltInternalInject();
    super.onCreate();
  }
}
