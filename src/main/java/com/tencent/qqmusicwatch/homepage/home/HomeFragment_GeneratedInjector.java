package com.tencent.qqmusicwatch.homepage.home;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/** Generated entry point that injects the members of {@link HomeFragment}. */
@OriginatingElement(
        topLevelClass = HomeFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface HomeFragment_GeneratedInjector {
    /**
     * Called from Hilt_HomeFragment.inject() at most once per fragment, guarded by injected4.
     */
    void inject(HomeFragment homeFragment);
}
