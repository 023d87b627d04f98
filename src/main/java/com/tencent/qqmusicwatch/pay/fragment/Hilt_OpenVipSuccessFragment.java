/*
 * Injects OpenVipSuccessFragment through Hilt and hands out a context wrapper tied to the
 * fragment's component. Both onAttach overloads build the wrapper once and then inject once,
 * guarded by the injected flag. getContext returns that wrapper, and onGetLayoutInflater clones
 * the inflater onto a wrapper of the inflater. As a result, lookups and inflated views reach the
 * fragment's component and not the activity's.
 */
package com.tencent.qqmusicwatch.pay.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;

import com.tencent.qqmusicwatch.homepage.BaseFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_OpenVipSuccessFragment extends BaseFragment {
  /**
   * Built once by initContext from the base context and then reused for as long as the fragment
   * lives.
   */
  public ContextWrapper componentContext;

  /**
   * Holds the result of FragmentGetContextFix.isFragmentGetContextFixDisabled; when it is true,
   * getContext returns the wrapper even after the base context is gone.
   */
  public boolean contextFixEnabled;

  public boolean injected = false;

  private void initContext() {
    // Only the first call wraps the context; later calls keep the existing wrapper and flag.
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextFixEnabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // A detached fragment reports no context unless the flag says otherwise
    if (super.getContext() == null && !contextFixEnabled) {
      return null;
    }
    initContext();
    return componentContext;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
    // Cloning with a wrapped inflater makes views inflated by this fragment see the fragment
    // component through their context.
    return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
  }

  @Override
  @MainThread
  @CallSuper
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = componentContext;
    // A second attach is allowed only to the same activity, because the existing wrapper still
    // points at the first one and would hand out the wrong component.
    Preconditions.checkState(wrapper == null
        || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! "
            + "Hilt Fragments should not be retained.");

    initContext();
    inject();
  }

  @CallSuper
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    initContext();
    inject();
  }

  @Override
  public void inject() {
    if (!injected) {
      // The flag is set before injecting, so the second onAttach overload or a re-entrant call
      // does nothing.
      injected = true;
      ((OpenVipSuccessFragment_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this))
            .generatedComponent()).injectOpenVipSuccessFragment((OpenVipSuccessFragment) UnsafeCasts.unsafeCast(this));
    }
  }
}
