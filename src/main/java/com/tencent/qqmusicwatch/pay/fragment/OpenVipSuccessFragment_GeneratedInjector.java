/*
 * Entry point installed in the fragment component; Hilt_OpenVipSuccessFragment.inject casts the
 * component to this type to fill an OpenVipSuccessFragment's fields.
 */
package com.tencent.qqmusicwatch.pay.fragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
@OriginatingElement(
    topLevelClass = OpenVipSuccessFragment.class
)
public interface OpenVipSuccessFragment_GeneratedInjector {
  void injectOpenVipSuccessFragment(OpenVipSuccessFragment openVipSuccessFragment);
}
