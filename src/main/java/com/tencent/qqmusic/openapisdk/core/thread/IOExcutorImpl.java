/*
 * Adapts JobDispatcher's IO dispatch to the Executor interface; null commands are ignored instead
 * of being rejected with an exception.
 */
package com.tencent.qqmusic.openapisdk.core.thread;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.Nullable;

public final class IOExcutorImpl implements Executor {
   @Override
   public void execute(@Nullable Runnable command) {
      if (command != null) {
         JobDispatcher.INSTANCE.dispatchIO(command);
      }

   }
}
