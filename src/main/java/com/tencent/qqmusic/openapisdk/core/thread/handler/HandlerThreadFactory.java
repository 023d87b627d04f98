/*
 * Keeps one running TaskHandlerThread per name and starts a new one when none exists or the cached
 * one has died. The priority comes from the name. Both obtain methods lock the class, so
 * concurrent callers asking for the same name get the same thread. Every returned thread has
 * already been started, which TaskHandlerThread needs before its looper can be used.
 */
package com.tencent.qqmusic.openapisdk.core.thread.handler;

import java.util.HashMap;
import java.util.Map;

public class HandlerThreadFactory {
   public static final String BACKGROUND_THREAD_NAME = "BackGround_HandlerThread";
   public static final String NORMAL_THREAD_NAME = "Normal_HandlerThread";
   public static final String REAL_TIME_THREAD_NAME = "RealTime_HandlerThread";
   public static final String BUSINESS_THREAD_NAME = "Business_HandlerThread";
   public static final String PLAY_THREAD_NAME = "Play_HandlerThread";
   public static final String THUMBPLAYER_ASYNC_THREAD_NAME = "thumbplayer-async-HandlerThread";
   /**
    * Keys are the exact names, but getThreadPriority ignores case. So "play_handlerthread" and
    * PLAY_THREAD_NAME get separate threads with the same priority.
    */
   public static Map<String, TaskHandlerThread> threadMap = new HashMap();

   public static synchronized TaskHandlerThread obtainThread(String name) {
      TaskHandlerThread thread = (TaskHandlerThread)threadMap.get(name);
      // A thread that has quit or finished is replaced, and the new one overwrites the stale map
      // entry.
      if (thread == null || !thread.isAlive()) {
         thread = new TaskHandlerThread(name, getThreadPriority(name));
         thread.start();
         threadMap.put(name, thread);
      }

      return thread;
   }

   public static synchronized TaskHandlerThread obtainDaemonThread(String name, boolean isDaemon) {
      TaskHandlerThread thread = (TaskHandlerThread)threadMap.get(name);
      // isDaemon applies only to a newly made thread. A live cached thread is returned unchanged,
      // whatever its daemon flag.
      if (thread == null || !thread.isAlive()) {
         thread = new TaskHandlerThread(name, getThreadPriority(name));
         // Must come before start(), because Thread.setDaemon throws IllegalThreadStateException
         // on a started thread.
         thread.setDaemon(isDaemon);
         thread.start();
         threadMap.put(name, thread);
      }

      return thread;
   }

   // Maps a known thread name to its process priority; unknown names get 0.
   public static int getThreadPriority(String name) {
      if (BACKGROUND_THREAD_NAME.equalsIgnoreCase(name)) {
         // Under Android process priorities, larger values mean less urgent. Background (10)
         // therefore yields to normal (0), and real-time (-2) runs ahead of both.
         return 10;
      } else if (NORMAL_THREAD_NAME.equalsIgnoreCase(name)) {
         return 0;
      } else if (REAL_TIME_THREAD_NAME.equalsIgnoreCase(name)) {
         return -2;
      } else {
         return BUSINESS_THREAD_NAME.equalsIgnoreCase(name) ? 0 : (PLAY_THREAD_NAME.equalsIgnoreCase(name) ? 0 : 0);
      }
   }
}
