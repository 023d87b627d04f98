/*
 * Wraps a HandlerThread with one lazily created BaseHandler bound to its own looper, through which
 * callers post, delay and cancel Runnables. Every handler method is synchronized, so the handler
 * is created at most once. The thread must already be started, as HandlerThreadFactory does,
 * because getLooper returns a looper only for a started thread.
 */
package com.tencent.qqmusic.openapisdk.core.thread.handler;

import android.os.Handler;

public class TaskHandlerThread extends BaseHandlerThread {
   public BaseHandler handler;

   public TaskHandlerThread(String name) {
      super(name);
   }

   public synchronized Handler getHandler() {
      return (Handler)(this.handler != null ? this.handler : (this.handler = new BaseHandler(this.getLooper())));
   }

   public synchronized void postTask(Runnable run) {
      if (this.handler == null) {
         this.handler = new BaseHandler(this.getLooper());
      }

      this.handler.post(run);
   }

   public synchronized void postTaskDelayed(Runnable run, long delayMillis) {
      if (this.handler == null) {
         this.handler = new BaseHandler(this.getLooper());
      }

      this.handler.postDelayed(run, delayMillis);
   }

   public synchronized void removeTask(Runnable run) {
      if (this.handler == null) {
         this.handler = new BaseHandler(this.getLooper());
      }

      this.handler.removeCallbacks(run);
   }

   public synchronized void removeAllTasks(Runnable runnable) {
      if (this.handler == null) {
         this.handler = new BaseHandler(this.getLooper());
      }

      // A null token clears every pending callback and message on this handler. A non-null
      // runnable removes only the entries that carry it as their token.
      this.handler.removeCallbacksAndMessages(runnable);
   }

   public TaskHandlerThread(String name, int priority) {
      super(name, priority);
   }
}
