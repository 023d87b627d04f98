/*
 * Wires PayActivity into Hilt dependency injection. Each constructor registers a context-available
 * listener that calls inject, and inject fills the activity's fields once through the activity
 * component. That component is created lazily under a lock and is shared by generatedComponent,
 * inject and the saved-state setup. In onCreate the activity takes a saved-state holder from the
 * same component, but only when the application is a component manager, and onDestroy clears that
 * holder. The cast in inject requires the concrete instance to be a PayActivity.
 */
package com.tencent.qqmusicwatch.pay;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_PayActivity extends AppCompatActivity implements GeneratedComponentManagerHolder {
  /**
   * Marked volatile so a thread doing the unlocked null test in componentManager sees a fully
   * built manager.
   */
  public volatile ActivityComponentManager componentManager;

  /**
   * Lock that guards the single creation of componentManager.
   */
  public final Object componentManagerLock = new Object();

  public Hilt_PayActivity() {
    registerContextListener();
  }

  private void registerContextListener() {
    // Injection runs once the activity has a context
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public final ActivityComponentManager componentManager() {
    // Double-checked locking: the outer test skips the lock once the manager exists, and the inner
    // test stops two threads that both saw null from each creating a manager.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Called at most once per activity, from inside the lock in componentManager; a subclass may
   * override it to supply another manager.
   */
  public ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  /**
   * Makes inject do its work only once, even if the context listener fires again.
   */
  public boolean injected = false;

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the superclass factory so view models registered with Hilt are built from this
    // activity's component.
    return DefaultViewModelFactories.getActivityFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  public void inject() {
    if (!injected) {
      // The flag is set before the injector call, so a re-entrant inject during injection does
      // nothing.
      injected = true;
      ((PayActivity_GeneratedInjector) generatedComponent())
                      .injectPayActivity((PayActivity) UnsafeCasts.unsafeCast(this));
    }
  }
  /**
   * Stays null unless initSavedStateHandles finds a component-manager application, which is why
   * onDestroy checks it.
   */
  public SavedStateHandleHolder savedStateHandleHolder;

  @Override
  @CallSuper
  public void onCreate(@Nullable Bundle bundle) {
    super.onCreate(bundle);
    // Runs after super.onCreate so the default creation extras are ready to hand to the holder.
    initSavedStateHandles();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    if (savedStateHandleHolder != null) {
      savedStateHandleHolder.clear();
    }
  }

  private void initSavedStateHandles() {
    // When the application is not a component manager, no holder is fetched and the field stays
    // null.
    if (getApplication() instanceof GeneratedComponentManager) {
      savedStateHandleHolder = componentManager().getSavedStateHandleHolder();
      // Only an invalid holder needs the creation extras
      if (savedStateHandleHolder.isInvalid()) {
        savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
      }
    }
  }

  /**
   * This constructor passes a content layout id to the superclass and must register the listener
   * just as the no-arg constructor does, so injection happens whichever constructor a subclass
   * uses.
   */
  public Hilt_PayActivity(int contentLayoutId) {
    super(contentLayoutId);
    registerContextListener();
  }
}
