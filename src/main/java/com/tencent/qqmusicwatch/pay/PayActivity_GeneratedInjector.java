/*
 * Entry point installed in the activity component; Hilt_PayActivity.inject casts the component to
 * this type to fill a PayActivity's fields.
 */
package com.tencent.qqmusicwatch.pay;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
@OriginatingElement(
    topLevelClass = PayActivity.class
)
public interface PayActivity_GeneratedInjector {
  void injectPayActivity(PayActivity payActivity);
}
