/*
 * Declares the entry point, installed in the fragment component, through which
 * Hilt_UploadFragment.inject passes the fragment for field injection.
 */
package com.tencent.qqmusicwatch.setting;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
@OriginatingElement(topLevelClass = UploadFragment.class)
@InstallIn({FragmentComponent.class})
public interface UploadFragment_GeneratedInjector {
    void inject(UploadFragment uploadFragment);
}
