/*
 * Thin HandlerThread subclass that passes a thread name, and optionally an Android process
 * priority, straight to the platform constructor.
 */
package com.tencent.qqmusic.openapisdk.core.thread.handler;

import android.os.HandlerThread;

public class BaseHandlerThread extends HandlerThread {
   public BaseHandlerThread(String name) {
      super(name);
   }

   public BaseHandlerThread(String name, int priority) {
      super(name, priority);
   }
}
