/*
 * Gives the home fragment a Hilt-aware context and runs its field injection once per instance.
 * Either onAttach overload builds a context wrapper around the host context, records whether the
 * getContext fix is disabled, then calls inject. Afterwards getContext and onGetLayoutInflater
 * hand out that wrapper instead of the raw context. The wrapper is created once and kept, so a
 * later attach must be to the same activity.
 */
package com.tencent.qqmusicwatch.homepage.home;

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

public abstract class Hilt_HomeFragment extends BaseFragment {
    /** The Hilt context wrapper of this Fragment, created lazily. */
    public ContextWrapper contextWrapper2;

    /** Whether the Fragment getContext fix is disabled for the attached context. */
    public boolean contextForwardedFromParent;

    /** Whether the Fragment has been injected or not. */
    public boolean injected4 = false;

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflates through a clone bound to the fragment's wrapper, so views inflated here resolve
        // bindings through this fragment rather than the bare host context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    /**
     * Returns the Hilt context wrapper, or null before attach unless the getContext fix is disabled.
     */
    @Override
    public Context getContext() {
        // Before the first attach the flag is still false, so null comes back; after detach, the
        // flag recorded at attach decides whether the old wrapper is still returned.
        if (super.getContext() == null && !contextForwardedFromParent) {
            return null;
        }
        initializeComponentContext2();
        return contextWrapper2;
    }

    public final void initializeComponentContext2() {
        // Both onAttach overloads may run for one attach, so this guard keeps the first wrapper
        // and flag instead of rebuilding them.
        if (contextWrapper2 == null) {
            contextWrapper2 = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextForwardedFromParent = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public void inject() {
        // The flag is set before injecting, so a repeat call from the other onAttach overload does
        // nothing.
        if (!injected4) {
            injected4 = true;
            ((HomeFragment_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject(UnsafeCasts.unsafeCast(this));
        }
    }

    @CallSuper
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext2();
        inject();
    }

    @CallSuper
    @MainThread
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws IllegalStateException when a wrapper from an earlier attach belongs to a
        // different activity, because the wrapper is never rebuilt and would keep pointing at the
        // old one.
        Preconditions.checkState(
                contextWrapper2 == null || FragmentComponentManager.findActivity(contextWrapper2) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");

        initializeComponentContext2();
        inject();
    }
}
