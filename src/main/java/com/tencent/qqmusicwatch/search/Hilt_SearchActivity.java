/*
 * Adds SearchActivity's field injection on top of BaseActivity. The constructor registers a
 * context-available listener that calls inject(). inject() fetches the component through
 * GeneratedComponentManagerHolder and fills SearchActivity's fields.
 */
package com.tencent.qqmusicwatch.search;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.tencent.qqmusicwatch.homepage.BaseActivity;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_SearchActivity extends BaseActivity {
  public boolean injected7 = false;

  public Hilt_SearchActivity() {
    super();
    init7();
  }

  private void init7() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  public void inject() {
    // Because this overrides the inherited inject(), calls to inject() reach here; injected7
    // limits the SearchActivity injector to one run per instance.
    if (!injected7) {
      // The casts below throw ClassCastException unless a superclass implements
      // GeneratedComponentManagerHolder and this object is a SearchActivity.
      injected7 = true;
      ((SearchActivity_GeneratedInjector)((GeneratedComponentManagerHolder)UnsafeCasts.unsafeCast(this)).generatedComponent()).inject((SearchActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
