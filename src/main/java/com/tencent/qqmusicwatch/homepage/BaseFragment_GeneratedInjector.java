/*
 * Declares the entry point on the fragment component; Hilt_BaseFragment.inject casts its component
 * to this type and passes the fragment to injectBaseFragment.
 */
package com.tencent.qqmusicwatch.homepage;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = BaseFragment.class
)
@InstallIn({FragmentComponent.class})
@GeneratedEntryPoint
public interface BaseFragment_GeneratedInjector {
  void injectBaseFragment(BaseFragment baseFragment);
}
