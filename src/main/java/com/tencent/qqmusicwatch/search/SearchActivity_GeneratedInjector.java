/*
 * Entry point on the activity component; Hilt_SearchActivity.inject() casts the component to this
 * type and calls inject to fill a SearchActivity's fields.
 */
package com.tencent.qqmusicwatch.search;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(ActivityComponent.class)
@OriginatingElement(topLevelClass = SearchActivity.class)
@GeneratedEntryPoint
public interface SearchActivity_GeneratedInjector {
  void inject(SearchActivity activity);
}
