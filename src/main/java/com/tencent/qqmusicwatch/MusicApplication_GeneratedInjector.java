/*
 * Entry point on the singleton component whose inject method fills MusicApplication's fields;
 * Hilt_MusicApplication calls it during onCreate.
 */
package com.tencent.qqmusicwatch;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
@InstallIn(SingletonComponent.class)
@OriginatingElement(
    topLevelClass = MusicApplication.class
)
public interface MusicApplication_GeneratedInjector {
  void inject(MusicApplication musicApplication);
}
