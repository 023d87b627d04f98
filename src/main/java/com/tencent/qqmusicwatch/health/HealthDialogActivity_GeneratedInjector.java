/*
 * Declares the entry point through which an activity component injects a HealthDialogActivity;
 * Hilt_HealthDialogActivity.inject casts its component to this type and calls its one method.
 */
package com.tencent.qqmusicwatch.health;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = HealthDialogActivity.class
)
@InstallIn({ActivityComponent.class})
@GeneratedEntryPoint
public interface HealthDialogActivity_GeneratedInjector {
  void injectHealthDialogActivity(HealthDialogActivity healthDialogActivity);
}
