/*
 * Empty Dagger module installed in the app-wide singleton component; contributes no bindings.
 */
package com.tencent.qqmusicwatch;

import dagger.Module;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

@Module
@InstallIn(SingletonComponent.class)
public final class AppModule {
}
