package com.tencent.qqmusic.openapisdk.core.thread.handler;

import android.os.Handler;
import android.os.Looper;

/**
 * The handler a {@link TaskHandlerThread} posts its tasks through, bound to that thread's looper.
 */
public class BaseHandler extends Handler {
   public BaseHandler(Looper looper) {
      super(looper);
   }
}
