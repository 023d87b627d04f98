/*
 * Hilt entry point on the singleton component, so code outside injection can fetch an EdgeTask
 * from the application graph.
 */
package com.tencent.qqmusicwatch.startup.task;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

import org.jetbrains.annotations.NotNull;

@EntryPoint
@InstallIn({SingletonComponent.class})
public interface IGetTaskEntryPoint {

	@NotNull
	EdgeTask getEdgeTask();

}
