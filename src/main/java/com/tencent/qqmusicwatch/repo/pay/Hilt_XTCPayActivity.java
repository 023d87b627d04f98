/*
 * Base activity that fills an XTCPayActivity's injected fields before its own code runs. The
 * constructor registers a context-available listener that calls inject(). inject() gets the
 * component from a lazily built ActivityComponentManager and runs the entry point at most once per
 * instance. The same manager supplies the SavedStateHandleHolder, which onCreate prepares and
 * onDestroy clears. The default ViewModel factory is routed through DefaultViewModelFactories.
 */
package com.tencent.qqmusicwatch.repo.pay;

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

public abstract class Hilt_XTCPayActivity extends AppCompatActivity implements GeneratedComponentManagerHolder {
  /**
   * Volatile so the double-checked locking in componentManager() publishes a fully built manager
   * to other threads.
   */
  public volatile ActivityComponentManager componentManager;

  public final Object componentManagerLock = new Object();

  public SavedStateHandleHolder savedStateHandleHolder;

  /**
   * Guards inject() so a repeated context-available callback does not inject a second time.
   */
  public boolean injected = false;

  public Hilt_XTCPayActivity() {
    super();
    init();
  }

  public Hilt_XTCPayActivity(int contentLayoutId) {
    super(contentLayoutId);
    init();
  }

  private void init() {
    // AndroidX dispatches this from ComponentActivity's onCreate, so the fields are already set
    // when subclass code after super.onCreate runs.
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  // Hands the creation extras to a holder that has not been set up yet.
  private void initSavedStateHandleHolder() {
    // Skipped when the application does not implement GeneratedComponentManager. The holder then
    // stays null, which onDestroy allows for.
    if (getApplication() instanceof GeneratedComponentManager) {
      savedStateHandleHolder = componentManager().getSavedStateHandleHolder();
      if (savedStateHandleHolder.isInvalid()) {
        savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
      }
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the default factory so view models bound in the component are built through it, while
    // other view models fall back to the superclass factory.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public final ActivityComponentManager componentManager() {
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
   * Called at most once per instance, under componentManagerLock. It is not final, so a subclass
   * can supply its own manager.
   */
  public ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  @CallSuper
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initSavedStateHandleHolder();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    SavedStateHandleHolder holder = this.savedStateHandleHolder;
    if (holder != null) {
      holder.clear();
    }
  }

  public void inject() {
    if (!injected) {
      injected = true;
      ((XTCPayActivity_GeneratedInjector) generatedComponent()).inject((XTCPayActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
