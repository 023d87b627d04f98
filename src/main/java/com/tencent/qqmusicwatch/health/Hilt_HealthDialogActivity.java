/*
 * Makes a HealthDialogActivity inject itself once its context becomes available. The constructor
 * registers a listener that calls inject. inject asks the activity's component for the
 * HealthDialogActivity entry point and passes the activity to it.
 */
package com.tencent.qqmusicwatch.health;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.tencent.qqmusicwatch.homepage.BaseActivity;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_HealthDialogActivity extends BaseActivity {
  /**
   * This field hides any injected field in the superclass, so it guards only the
   * HealthDialogActivity injection and lets it run at most once per instance.
   */
  public boolean injected = false;

  public Hilt_HealthDialogActivity() {
    _initHiltInternal();
  }

  public final void _initHiltInternal() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  public void inject() {
    if (!injected) {
      // The flag is set before the component is called, so a second call, from another listener or
      // made during injection, returns without doing anything.
      injected = true;
      ((HealthDialogActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.<Object>unsafeCast(this)).generatedComponent()).injectHealthDialogActivity(UnsafeCasts.<HealthDialogActivity>unsafeCast(this));
    }
  }
}
