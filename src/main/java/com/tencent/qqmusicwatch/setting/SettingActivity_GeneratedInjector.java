/*
 * Declares the entry point, installed in the activity component, through which
 * Hilt_SettingActivity.inject passes the activity for field injection.
 */
package com.tencent.qqmusicwatch.setting;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
@OriginatingElement(topLevelClass = SettingActivity.class)
@InstallIn({ActivityComponent.class})
public interface SettingActivity_GeneratedInjector {
    void inject(SettingActivity settingActivity);
}
