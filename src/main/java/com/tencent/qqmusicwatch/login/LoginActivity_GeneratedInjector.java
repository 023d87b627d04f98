/*
 * Entry point in the activity component through which Hilt_LoginActivity.inject hands over a
 * LoginActivity to have its injected members set.
 */
package com.tencent.qqmusicwatch.login;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(topLevelClass=LoginActivity.class)
@GeneratedEntryPoint
@InstallIn(value={ActivityComponent.class})
public interface LoginActivity_GeneratedInjector {
    // Called at most once per activity, guarded by the injected5 flag in Hilt_LoginActivity.
    public void injectLoginActivity(LoginActivity loginActivity);
}
