/*
 * Defers dependency injection of the login activity until a context is available, then fetches the
 * activity's component through GeneratedComponentManagerHolder and passes LoginActivity to it so
 * its injected fields are set. The injected5 flag limits injection to one run, however often
 * inject is called.
 */
package com.tencent.qqmusicwatch.login;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.tencent.qqmusicwatch.homepage.BaseActivity;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_LoginActivity extends BaseActivity {
    /**
     * Starts false and becomes true just before the injector call, so any later inject call
     * returns at once; unlike the receiver's flag it is neither volatile nor guarded by a lock.
     */
    public boolean injected5 = false;

    public Hilt_LoginActivity() {
        // Registering in the constructor puts the listener in place before the activity receives
        // its context, which is when inject first runs.
        this.registerContextListener();
    }

    private void registerContextListener() {
        this.addOnContextAvailableListener(new OnContextAvailableListener(){

            @Override
            public void onContextAvailable(Context context) {
                Hilt_LoginActivity.this.inject();
            }
        });
    }

    @Override
    public void inject() {
        if (this.injected5) return;
        // Set before the injector call, so if that call throws, later inject calls still return
        // early without retrying.
        this.injected5 = true;
        ((LoginActivity_GeneratedInjector)((GeneratedComponentManagerHolder)UnsafeCasts.unsafeCast(this)).generatedComponent()).injectLoginActivity((LoginActivity)UnsafeCasts.unsafeCast(this));
    }

}
