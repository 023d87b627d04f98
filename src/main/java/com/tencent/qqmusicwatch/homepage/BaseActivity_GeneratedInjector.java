/*
 * Declares the entry point on the activity component that Hilt_BaseActivity.inject casts to and
 * calls to fill the fields of a BaseActivity.
 */
package com.tencent.qqmusicwatch.homepage;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = BaseActivity.class
)
@InstallIn({ActivityComponent.class})
@GeneratedEntryPoint
public interface BaseActivity_GeneratedInjector {
  void injectBaseActivity(BaseActivity baseActivity);
}
