/*
 * Performs one-time field injection for the setting activity. The constructor registers a
 * context-available listener, and once the activity has a context the listener calls inject, which
 * gets the activity component through the holder interface and hands the activity to its injector.
 */
package com.tencent.qqmusicwatch.setting;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.tencent.qqmusicwatch.homepage.BaseActivity;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_SettingActivity extends BaseActivity {
    /**
     * Set before the injector runs, so a repeated callback or a direct call to inject returns
     * early instead of injecting twice.
     */
    public boolean injected = false;

    public Hilt_SettingActivity() {
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override // androidx.activity.contextaware.OnContextAvailableListener
            public void onContextAvailable(Context context) {
                Hilt_SettingActivity.this.inject();
            }
        });
    }

    @Override // com.tencent.qqmusicwatch.homepage.BaseActivity
    public void inject() {
        if (this.injected) {
            return;
        }
        this.injected = true;
        ((SettingActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject((SettingActivity) UnsafeCasts.unsafeCast(this));
    }
}
