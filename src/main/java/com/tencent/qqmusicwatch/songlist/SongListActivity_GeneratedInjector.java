/*
 * Entry-point interface installed in Hilt's ActivityComponent: Hilt_SongListActivity casts the
 * activity's component to it and calls inject to fill the activity's fields.
 */
package com.tencent.qqmusicwatch.songlist;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = SongListActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface SongListActivity_GeneratedInjector {
  void inject(SongListActivity songListActivity);
}
