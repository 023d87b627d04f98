/*
 * Holds the five pools that requests run on, each set by the host through its setter and read back
 * through its getter. It also maps a numeric request priority onto the PriorityThreadPool levels.
 */
package com.lordaren.cyclone;

import com.tencent.qqmusic.module.common.thread.PriorityThreadPool;
import com.tencent.qqmusic.openapisdk.core.thread.ThreadPool;

/**
 * The pools that the request layer runs on; the host sets each one at start.
 */
public final class CycloneAsync {

  /**
   * Every pool stays null until its setter is called, and its getter returns that null unchanged.
   */
  private PriorityThreadPool requestPool;
  private PriorityThreadPool ioPool;
  private PriorityThreadPool callbackPool;
  private PriorityThreadPool backgroundPool;
  private ThreadPool threadPool;

  public PriorityThreadPool getRequestPool() { return requestPool; }

  public void setRequestPool(PriorityThreadPool pool) { requestPool = pool; }

  public PriorityThreadPool getIoPool() { return ioPool; }

  public void setIoPool(PriorityThreadPool pool) { ioPool = pool; }

  public PriorityThreadPool getCallbackPool() { return callbackPool; }

  public void setCallbackPool(PriorityThreadPool pool) { callbackPool = pool; }

  public PriorityThreadPool getBackgroundPool() { return backgroundPool; }

  public void setBackgroundPool(PriorityThreadPool pool) { backgroundPool = pool; }

  public ThreadPool getThreadPool() { return threadPool; }

  public void setThreadPool(ThreadPool pool) { threadPool = pool; }

  /** A request priority (1 urgent, 3 normal, 4 low, anything else high) as a pool priority. */
  public PriorityThreadPool.Priority toPriority(int priority) {
    // Example: toPriority(2) falls to the default and yields HIGH, and so do 0, 5 and negative
    // values. Only 1, 3 and 4 pick another level.
    switch (priority) {
      case 1: return PriorityThreadPool.Priority.URGENT;
      case 3: return PriorityThreadPool.Priority.NORMAL;
      case 4: return PriorityThreadPool.Priority.LOW;
      default: return PriorityThreadPool.Priority.HIGH;
    }
  }
}
