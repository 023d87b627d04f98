/*
 * Adapts JobDispatcher's general dispatch to java.util.concurrent.Executor; a null command is
 * silently dropped instead of throwing.
 */
package com.tencent.qqmusic.openapisdk.core.thread;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.Nullable;

public final class ExecutorImpl implements Executor {
   @Override
   public void execute(@Nullable Runnable command) {
      if (command != null) {
         JobDispatcher.INSTANCE.dispatch(command);
      }

   }
}
