/*
 * Entry point on the activity component; Hilt_XTCPayActivity.inject() casts the component to this
 * type and calls inject to fill an XTCPayActivity's fields.
 */
package com.tencent.qqmusicwatch.repo.pay;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(ActivityComponent.class)
@OriginatingElement(topLevelClass = XTCPayActivity.class)
@GeneratedEntryPoint
public interface XTCPayActivity_GeneratedInjector {
  void inject(XTCPayActivity activity);
}
