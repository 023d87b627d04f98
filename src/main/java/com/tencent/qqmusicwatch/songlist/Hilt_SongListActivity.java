/*
 * Hooks dependency injection into the activity lifecycle. The constructor registers a
 * context-available listener, and when the context arrives, inject() gets the activity component
 * as an injector and fills the SongListActivity fields once.
 */
package com.tencent.qqmusicwatch.songlist;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.tencent.qqmusicwatch.homepage.BaseActivity;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_SongListActivity extends BaseActivity {
  /**
   * Guard flag: once it is set, later inject() calls, such as a repeated context callback, do
   * nothing.
   */
  public boolean injected9 = false;

  public Hilt_SongListActivity() {
    registerContextListener();
  }

  private void registerContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  public void inject() {
    if (!injected9) {
      injected9 = true;
      SongListActivity_GeneratedInjector generatedInjector = ((SongListActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) (UnsafeCasts.<Object>unsafeCast(this)))
           .generatedComponent());
      // The cast assumes the runtime object is a SongListActivity; any other subclass throws
      // ClassCastException here.
      SongListActivity injectedActivity = ((SongListActivity) (UnsafeCasts.<Object>unsafeCast(this)));
      generatedInjector.inject(injectedActivity);
    }
  }
}
